/*
 * Shows a list of DataBean.Help items as rows from item_help, each showing only the item's title.
 * The row count follows the stored list, and notifyDataSetChanged(list) swaps in a new list and
 * redraws. A tap on a row calls the OnItemClickListener with "点击" and the adapter position, so the
 * caller looks up the item itself.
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

class Help_Adapter(private val context: Context, //上下文内容
                   private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Help_Adapter.ViewHolder>() {

    /**
     * Replaced, never edited here. An empty list gives zero rows.
     */
    private var list: ArrayList<DataBean.Help> = ArrayList()

    /**
     * 更新数据
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Help>) {
        // The reference is stored, not copied, so the caller must not change it without refreshing
        // again.
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Help_Adapter.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false)
        return ViewHolder(itemView, mItemClickListener)
    }

    /**
     * 数据的绑定显示
     */
    override fun onBindViewHolder(holder: Help_Adapter.ViewHolder, position: Int) {

        // In bounds because getItemCount reports list.size, so position runs from 0 to size - 1.
        holder.titleTv.text = list[position].title
    }

    /**
     * 获取条目数量
     */
    override fun getItemCount(): Int {
        return list.size
    }

    //Item布局
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val titleTv: TextView by bindView(R.id.title_tv)

        //点击事件的处理
        init {
            ButterKnife.bind(this, itemView)

            // Set once per holder. The clicked row is worked out from adapterPosition when the
            // click happens.
            itemView.setOnClickListener(this)


        }

        override fun onClick(v: View) {
            when (v.id) {
                itemView.id -> {
                    // Every tap sends the same tag. Callers tell rows apart only by position,
                    // which may be -1 if the holder is being laid out.
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            }
        }

    }


}
