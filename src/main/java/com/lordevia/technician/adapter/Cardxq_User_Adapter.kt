/*
 * Lists DataBean.Order records as rows of a time and a count, where the count is shown as a
 * negative number of times. Data arrives through notifyDataSetChanged(list), which replaces the
 * backing list and redraws the rows. A tap on any row sends "点击" and the row's adapter position to
 * the listener passed to the constructor.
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
import com.lordevia.technician.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

class Cardxq_User_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Cardxq_User_Adapter.ViewHolder>() {
    private var list = ArrayList<DataBean.Order>()

    /**
     * 更新列表数据
     *
     * @param list
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Order>) {
        // Stores the caller's list by reference, so the adapter reflects that list's contents at
        // the next bind.
        this.list = list
        super.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cardxq_user, parent, false)
        return ViewHolder(view, mItemClickListener)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // pay_time is turned into text with toString() before it is shown.
        holder.time.text=list[position].pay_time.toString()
        // The count is wrapped as a deduction: a num of 3 is shown as "-3次".
        holder.num.text="-"+list[position].num+"次"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val time: TextView by bindView(R.id.time)//时间
        val num: TextView by bindView(R.id.num)//次数
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // The same "点击" label is sent for every row, so the listener tells rows apart only
                // by the position argument.
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }

}
