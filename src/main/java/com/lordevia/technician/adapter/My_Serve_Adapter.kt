/*
 * Shows a list of services in a RecyclerView: a photo loaded through GlideUtils, a title, the
 * price and a second price line whose content depends on the service type. The list is replaced
 * whole via notifyDataSetChanged(list) and read by both getItemCount and onBindViewHolder. Each
 * holder registers itself as its row's click handler and passes taps to the adapter's listener
 * with the current adapter position.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.graphics.Paint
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

import java.util.ArrayList

import kotterknife.bindView

class My_Serve_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<My_Serve_Adapter.ViewHolder>(){

    private var list: ArrayList<DataBean.Serve> = ArrayList()

    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_serve,parent,false),mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].photo, holder.photo)
        holder.titleTv.text = list[position].title
        holder.price.text = list[position].price.toString()

        // Type "2" shows a count followed by "次" with no strikethrough, and any other type shows
        // "¥" plus yuanjia struck through, so a yuanjia of 99 becomes a struck "¥99". Both
        // branches set the flag explicitly because a recycled holder may still carry the flag from
        // the other kind of row.
        if(list[position].type == "2") {
            holder.price1.text = list[position].num.toString() +"次"
            // ANDing with the inverted flag clears only the strikethrough bit and keeps the other
            // paint flags.
            holder.price1.paintFlags = (holder.price1.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
        } else {
            holder.price1.text = "¥"+list[position].yuanjia
            holder.price1.paintFlags = (holder.price1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView),View.OnClickListener {

        val photo: XImageView by bindView(R.id.photo)
        val titleTv: TextView by bindView(R.id.title_tv)
        val price: TextView by bindView(R.id.price)
        val price1: TextView by bindView(R.id.price1)
        init {
            ButterKnife.bind(this,itemView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when(v.id) {
                // Only itemView has this listener, so this branch matches every row tap; any other
                // id falls through with no action.
                itemView.id-> mItemClickListener!!.onItemClick("点击",adapterPosition)
            }
        }
    }

}
