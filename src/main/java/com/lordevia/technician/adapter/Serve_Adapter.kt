/*
 * Lists serve entries in a RecyclerView and sends row taps back to one OnItemClickListener. The
 * caller pushes a new list through notifyDataSetChanged(list), which redraws every row.
 * onCreateViewHolder inflates item_serve and passes the listener to each ViewHolder.
 * onBindViewHolder fills the text, image and button visibility from the entry at that position.
 * Each tap is reported as a label string plus the holder's adapter position, so the caller decides
 * what to do with it.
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
import com.lordevia.technician.view.XImageView

import kotterknife.bindView

class Serve_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Serve_Adapter.ViewHolder>() {
    private var list: ArrayList<DataBean.Serve> = arrayListOf()
    /**
     * Stores the given list reference itself rather than a copy, then asks RecyclerView to rebind
     * all rows, since no finer change is known.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>) {
        this.list = list
        super.notifyDataSetChanged()
    }
    /**
     * Registers itself as the click handler for the whole row and its three buttons, and tells
     * them apart by view id in onClick.
     */
    class ViewHolder(itemView: View,val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        val shopId by bindView<TextView>(R.id.shop_id)
        val state by bindView<TextView>(R.id.state)
        val photo by bindView<XImageView>(R.id.photo)
        val titleTv by bindView<TextView>(R.id.title_tv)
        val price by bindView<TextView>(R.id.price)
        val delete by bindView<TextView>(R.id.delete)
        val edit by bindView<TextView>(R.id.edit)
        val into by bindView<TextView>(R.id.into)
        override fun onClick(v: View) {
            when(v.id){
                R.id.delete -> mItemClickListener!!.onItemClick("删除",adapterPosition)
                R.id.edit -> mItemClickListener!!.onItemClick("编辑",adapterPosition)
                R.id.into -> mItemClickListener!!.onItemClick("上下架",adapterPosition)
                // Matched against the row root's own id, so a tap anywhere outside the three
                // buttons reports the fourth label.
                itemView.id -> mItemClickListener!!.onItemClick("点击",adapterPosition)
            }
        }
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
            delete.setOnClickListener(this)
            edit.setOnClickListener(this)
            into.setOnClickListener(this)
        }
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_serve, parent, false),mItemClickListener)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.shopId.text = "商品编号："+list[position].goods_number
        GlideUtils.setValue(context,list[position].photo,holder.photo)
        holder.titleTv.text = list[position].title
        holder.price.text = "¥"+list[position].price
        // Status "1" hides delete and edit but keeps their space (INVISIBLE), leaving only the
        // toggle button with one text; status "2" shows all three buttons and gives the toggle the
        // other text.
        if(list[position].status == "1"){
            holder.state.text = "已上架"
            holder.delete.visibility = View.INVISIBLE
            holder.edit.visibility = View.INVISIBLE
            holder.into.visibility = View.VISIBLE
            holder.into.text = "下架"
        }else if(list[position].status == "2"){
            holder.state.text = "未上架"
            holder.delete.visibility = View.VISIBLE
            holder.edit.visibility = View.VISIBLE
            holder.into.visibility = View.VISIBLE
            holder.into.text = "上架"
        }
    }
}
