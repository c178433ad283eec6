/*
 * Adapter that inflates item_grade rows for a RecyclerView and sends each row tap to the given
 * OnItemClickListener. A tap passes the tag "点击" and the row's adapter position. Orders are handed
 * in through notifyDataSetChanged(list), which stores the list and redraws, but the row count is
 * fixed at five and rows are not filled from the list.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

class Grade_Adapter(private val context: Context, //上下文内容
                    private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Grade_Adapter.ViewHolder>() {

    /**
     * Starts empty and is replaced as a whole by notifyDataSetChanged(list); it is never edited in
     * place here.
     */
    private var list: ArrayList<DataBean.Order> = ArrayList()

    /**
     * 更新数据
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Order>) {
        // The caller's list object is kept, so later changes the caller makes to it appear only
        // after another refresh.
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Grade_Adapter.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_grade, parent, false)
        return ViewHolder(itemView, mItemClickListener)
    }

    /**
     * 获取条目数量
     */
    override fun getItemCount(): Int {
        // Constant five, independent of how many orders the list holds.
        return 5
    }

    override fun onBindViewHolder(holder: Grade_Adapter.ViewHolder, position: Int) {


    }


    //Item布局
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Bound lazily from R.id.rank_img the first time it is read.
         */
        val rankImg: ImageView by bindView(R.id.rank_img)
        val number: TextView by bindView(R.id.number)
        val rank: TextView by bindView(R.id.rank)

        //点击事件的处理
        init {
            ButterKnife.bind(this, itemView)

            // One listener per holder, set once at creation, because holders are recycled across
            // rows.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                itemView.id -> {
                    // The position is read at click time, so a recycled holder reports the row it
                    // shows now. It can be RecyclerView.NO_POSITION (-1) while a layout is
                    // pending.
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            }
        }

    }


}
