/*
 * Displays card purchase orders in a RecyclerView, one row per DataBean.Order, showing the buyer's
 * avatar, a labelled name, the purchase time and the remaining count. The caller hands in rows
 * through notifyDataSetChanged(list), which swaps the backing list and rebinds the visible rows.
 * Taps on a row go to the listener given at construction, with the label "点击" and the row's
 * adapter position.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView

import java.util.ArrayList

import kotterknife.bindView

class Card_Xq_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Card_Xq_Adapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 and nothing is shown until a list is supplied.
     */
    private var list = ArrayList<DataBean.Order>()

    /**
     * 更新列表数据
     *
     * @param list
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Order>) {
        // The caller's list object itself is kept, so later edits to it only appear after this
        // method is called again.
        this.list = list
        super.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_card_xq, parent, false)
        return ViewHolder(view, mItemClickListener)
    }


    /**
     * Each field comes from list[position]; for example, a name of "A" is shown as "购卡会员-A", while
     * sy_num is shown without any prefix.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context,list[position].face,holder.face)//头像
        holder.name.text="购卡会员-"+list[position].name//昵称
        holder.time.text="购卡时间："+list[position].pay_time//购卡时间
        holder.num.text=list[position].sy_num//剩余次数

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val face: CircleImageView by bindView(R.id.face)//头像
        val name: TextView by bindView(R.id.name)//姓名
        val time: TextView by bindView(R.id.time)//时间
        val num: TextView by bindView(R.id.num)//剩余次数
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // The position is read when the tap happens, so it matches the row's current place
                // in the adapter rather than the place it had when the holder was created.
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }

}
