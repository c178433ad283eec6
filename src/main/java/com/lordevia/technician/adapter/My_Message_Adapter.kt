/*
 * Shows a list of messages in a RecyclerView, each row with a status icon, a title and an optional
 * description. The caller replaces the whole list through notifyDataSetChanged(list), which swaps
 * the backing reference and redraws every row. getItemCount and onBindViewHolder then read that
 * same list. Row taps go from each ViewHolder straight to the listener given to the adapter, with
 * the holder's current adapter position.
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
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

class My_Message_Adapter(private val context: Context,private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<My_Message_Adapter.ViewHolder>(){

    private var list: ArrayList<DataBean.Message> = ArrayList()

    /**
     * The list is kept by reference, not copied, so changes the caller later makes to it show on
     * screen only after another notify call.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Message>) {
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message,parent,false),mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Status "0" shows the icon and "1" hides it but keeps its space; any other value leaves
        // whatever visibility the recycled holder last had.
        if(list[position].status == "0")holder.status.visibility = View.VISIBLE else
            if(list[position].status == "1") holder.status.visibility = View.INVISIBLE
        holder.titleTv.text = list[position].title
        // When StringUtils.isSpace reports desc as blank, the description view is set to GONE so
        // it takes no room; otherwise it is shown with the text.
        if(!StringUtils.isSpace(list[position].desc)) {
            holder.pj.visibility = View.VISIBLE
            holder.pj.text = list[position].desc
        } else holder.pj.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView){

        val titleTv: TextView by bindView(R.id.title_tv)
        val status: ImageView by bindView(R.id.status)
        val pj: TextView by bindView(R.id.pj)
        val into: TextView by bindView(R.id.into)

        init {
            ButterKnife.bind(this,itemView)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                   // adapterPosition is read at click time, so it gives the row's current place
                   // even after the list has changed.
                   mItemClickListener!!.onItemClick("点击",adapterPosition)
                }
            })
        }

    }

}
