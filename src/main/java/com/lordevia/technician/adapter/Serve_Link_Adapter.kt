/*
 * Shows serve entries as a single-choice list, where the row at index pos is drawn as selected.
 * Row taps go to the OnItemClickListener as a label and an adapter position. This adapter does not
 * update pos itself, so the selection mark changes only when pos is set and the rows are bound
 * again.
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
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.XImageView

import kotterknife.bindView

class Serve_Link_Adapter(context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Serve_Link_Adapter.ViewHolder>() {
    /**
     * A value of -1 matches no position, so at first every row shows the unselected drawable.
     */
    var pos = -1
    private val context: Context
    private var list: ArrayList<DataBean.Serve> = arrayListOf()
    /**
     * Replaces the backing list and rebinds all rows; pos is kept as it is, so after the swap it
     * refers to whatever entry now sits at that index.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>) {
        this.list = list
        super.notifyDataSetChanged()
    }
    class ViewHolder(itemView: View,val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val photo by bindView<XImageView>(R.id.photo)
        val titleTv by bindView<TextView>(R.id.title_tv)
        val price by bindView<TextView>(R.id.price)
        val select by bindView<ImageView>(R.id.select)
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("点击",adapterPosition)
                }
            })
        }
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_serve_link, parent, false),mItemClickListener)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].title
        holder.price.text = "¥" + list[position].price
        // For example, with pos = 2, row 2 gets button01 and rows 0, 1 and 3 get button02. Both
        // branches set the image, so a recycled holder never keeps the previous row's mark.
        if(position == pos){
            holder.select.setImageResource(R.drawable.button01)
        }else{
            holder.select.setImageResource(R.drawable.button02)
        }
    }
    init {
        this.context = context
    }
}
