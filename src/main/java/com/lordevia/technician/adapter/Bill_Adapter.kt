/*
 * Lists DataBean.Bill entries as rows of content, creation time and a signed amount, coloured by
 * direction. Data arrives through notifyDataSetChanged(list), which swaps the list reference and
 * redraws everything. Each ViewHolder reports a tap on the whole row to the shared
 * OnItemClickListener, along with its adapter position.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.utils.OnItemClickListener

import java.util.ArrayList

import kotterknife.bindView

class Bill_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Bill_Adapter.ViewHolder>() {
    private var list = ArrayList<DataBean.Bill>()
    fun notifyDataSetChanged(list: ArrayList<DataBean.Bill>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTv.text=list[position].content
        holder.date.text=list[position].create_time
        // Only a type of exactly "+" gets the blue colour; any other value, including null or "-",
        // falls through to font2.
        if(list[position].type=="+"){
            holder.price.setTextColor(ContextCompat.getColor(context,R.color.blue))
        } else{
            holder.price.setTextColor(ContextCompat.getColor(context,R.color.font2))
        }
        // The type is put in front of the amount, so type "+" with money "50.00" shows +50.00,
        // while a "-" type shows -50.00.
        holder.price.text=list[position].type+list[position].money
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        val titleTv  by bindView<TextView>(R.id.title_tv)
        val date  by  bindView<TextView>(R.id.date)
        val price  by  bindView<TextView>(R.id.price)
        val mItemClickListener: OnItemClickListener?

        constructor(itemView: View, mItemClickListener: OnItemClickListener?) : super(itemView) {
            this.mItemClickListener = mItemClickListener
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Only the row itself is wired to this handler, so only this branch can fire.
            when (v.id) {
                itemView.id -> { //点击项目
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            }
        }
    }
}
