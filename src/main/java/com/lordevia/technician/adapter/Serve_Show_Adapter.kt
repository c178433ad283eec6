/*
 * Binds a list of service orders into cards and sends taps to one click listener. The adapter owns
 * the current list and gives each ViewHolder that listener when the holder is created. Each holder
 * wires five controls, and each one reports a fixed label string plus its adapter position, so the
 * listener tells the actions apart by label. Callers replace the data with
 * notifyDataSetChanged(list), which swaps the list and redraws every row.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.luck.picture.lib.tools.ScreenUtils

import kotterknife.bindView

class Serve_Show_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Serve_Show_Adapter.ViewHolder>() {
    /**
     * Holds the caller's list by reference, so later changes to that list show after the next
     * refresh; it starts empty from init.
     */
    private var list_role: ArrayList<DataBean.Order>
    /**
     * This overload of the RecyclerView refresh installs the new list first, so getItemCount and
     * onBindViewHolder read the new data.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Order>) {
        list_role = list
        super.notifyDataSetChanged()
    }

    class ViewHolder(context: Context, itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val face: CircleImageView by bindView(R.id.face)

        val price: TextView by bindView(R.id.price)

        val name: TextView by bindView(R.id.name)

        val time: TextView by bindView(R.id.time)

        val titleTv: TextView by bindView(R.id.title_tv)

        val llMobile: LinearLayout by bindView(R.id.ll_mobile)

        val mobile: TextView by bindView(R.id.mobile)

        val llAddr: LinearLayout by bindView(R.id.ll_addr)

        val addr: TextView by bindView(R.id.addr)

        val remark: TextView by bindView(R.id.remark)

        val no: TextView by bindView(R.id.no)

        val yes: TextView by bindView(R.id.yes)

        init {
            ButterKnife.bind(this, itemView)
            // layoutParams is non-null here because onCreateViewHolder inflates with the parent
            // and attachToRoot set to false.
            var lp = itemView.layoutParams
            // Card width is the screen width minus 50dp in pixels; for example, a 1080px screen at
            // density 3 gives 1080 - 150 = 930px.
            lp.width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 50f))
            itemView.layoutParams = lp
            // adapterPosition is read at tap time, so it follows moves after binding and is
            // RecyclerView.NO_POSITION (-1) for a holder that is not bound.
            no.setOnClickListener {
                mItemClickListener!!.onItemClick("拒单", adapterPosition)
            }
            yes.setOnClickListener {
                mItemClickListener!!.onItemClick("接单", adapterPosition)
            }
            itemView.setOnClickListener {
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
            llMobile.setOnClickListener {
                mItemClickListener!!.onItemClick("手机号", adapterPosition)
            }
            llAddr.setOnClickListener {
                mItemClickListener!!.onItemClick("地址", adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_serve_show, parent, false)
        return ViewHolder(context, v, mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list_role[position].face, holder.face)
        // Type "2" shows a label followed by num instead of sum_price; every other type shows the
        // currency sign and the price.
        if (list_role[position].type.equals("2")) {
            holder.price.setText("次卡" + list_role[position].num)
        } else {
            holder.price.setText("¥" + list_role[position].sum_price)
        }
        holder.name.setText(list_role[position].name)
        holder.time.setText(list_role[position].fuwu_time)
        holder.titleTv.setText(list_role[position].title)
        holder.mobile.setText(list_role[position].mobile)
        holder.addr.setText(list_role[position].addr)
        holder.remark.setText(list_role[position].content)
    }

    override fun getItemCount(): Int {
        return list_role.size
    }

    init {
        list_role = ArrayList()
    }
}
