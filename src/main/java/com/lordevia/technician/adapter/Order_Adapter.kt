/*
 * Binds DataBean.Order entries to item_order rows. The caller replaces the whole list through
 * notifyDataSetChanged(list), which rebinds every row. Each ViewHolder looks up its views by id
 * and passes row taps, with their position, to the shared OnItemClickListener.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.XImageView

import kotterknife.bindView

/**
 * The order rows of the orders tab and the finished-orders list. A tap on a row reports "点击".
 */
class Order_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Order_Adapter.ViewHolder>() {
    private var list: ArrayList<DataBean.Order> = arrayListOf()

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it appear
     * at the next bind.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Order>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val orderId by bindView<TextView>(R.id.order_id)
        val state by bindView<TextView>(R.id.state)
        val photo by bindView<XImageView>(R.id.photo)
        val titleTv by bindView<TextView>(R.id.title_tv)
        val time by bindView<TextView>(R.id.time)
        val price by bindView<TextView>(R.id.price)
        val number by bindView<TextView>(R.id.number)

        init {
            // adapterPosition is read when the tap happens, so it gives the row's current place
            // rather than the place it had when it was bound.
            itemView.setOnClickListener { mItemClickListener.onItemClick("点击", adapterPosition) }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = list[position]
        holder.orderId.text = "订单编号：" + order.order_sn
        // Status codes become labels: 4 and 5 both read as finished, and 8 and 10 both as
        // cancelled. Any other code, null included, leaves the label empty.
        holder.state.text = when (order.order_status) {
            "1" -> "待接单"
            "2" -> "待服务"
            "3" -> "服务中"
            "4", "5" -> "已完成"
            "8", "10" -> "已取消"
            else -> ""
        }
        GlideUtils.setValue(context, order.photo, holder.photo)
        holder.titleTv.text = order.title
        holder.time.text = order.fuwu_time
        // Type "2" is a card service and shows its count, e.g. num 3 gives "卡服务3次". Every other
        // type shows the total price, e.g. "¥88".
        holder.price.text = if (order.type == "2") "卡服务" + order.num + "次" else "¥" + order.sum_price
        holder.number.text = "x" + order.num
    }
}
