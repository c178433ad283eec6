/*
 * Shows DataBean.Serve items as cards with an image, a title, a price with its use count, and a
 * buyer count. The list is replaced wholesale by notifyDataSetChanged(list). Only the holder's
 * into button is wired to the shared OnItemClickListener, so a tap elsewhere on the card reports
 * nothing.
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

import java.util.ArrayList

import kotterknife.bindView

class Card_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Card_Adapter.ViewHolder>() {
    private var list = ArrayList<DataBean.Serve>()
    fun notifyDataSetChanged(list: ArrayList<DataBean.Serve>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Hands the photo value and the holder's XImageView to GlideUtils.setValue before the text
        // fields are filled.
        GlideUtils.setValue(context,list[position].photo,holder.photo)
        holder.titleTv.text=list[position].title
        // The label is built by string concatenation, so price 99 with num 10 reads ¥99  (10次),
        // and a null field would show as the text null.
        holder.price.text="¥"+list[position].price+"  ("+list[position].num+"次)"
        holder.number.text=list[position].buy_count+"人"
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val photo  by bindView<XImageView>(R.id.photo)
        val titleTv  by bindView<TextView>(R.id.title_tv)
        val price  by  bindView<TextView>(R.id.price)
        val number  by  bindView<TextView>(R.id.number)
        val into  by  bindView<TextView>(R.id.into)
        val mItemClickListener: OnItemClickListener?

        constructor(itemView: View, mItemClickListener: OnItemClickListener?) : super(itemView) {
            this.mItemClickListener = mItemClickListener
            ButterKnife.bind(this, itemView)
            // The lambda reads the holder's position at tap time, so it follows the row the holder
            // is currently bound to, even after rebinding.
            into.setOnClickListener {
                this.mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }
}
