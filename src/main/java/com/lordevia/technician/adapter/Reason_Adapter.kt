/*
 * Lists reason strings and marks each row with one of two state images: the row whose index equals
 * pos gets button01 and every other row gets button02. Taps only report the position to the
 * listener. The adapter never changes pos itself, so the caller sets pos and refreshes to move the
 * mark.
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
import com.lordevia.technician.utils.OnItemClickListener

import kotterknife.bindView

class Reason_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Reason_Adapter.ViewHolder>(){

    private var list = ArrayList<String>()
    /**
     * -1 marks no row because no index matches it, while pos = 2, for example, marks only the
     * third row.
     */
    var pos = -1

    fun notifyDataSetChanged(list: ArrayList<String>){
        this.list = list
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reason, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTv.text = list[position]
        if (pos == position){
            holder.state.setImageResource(R.drawable.button01)
        }else{
            holder.state.setImageResource(R.drawable.button02)
        }
    }

    override fun getItemCount() = list.size

    class ViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        val titleTv : TextView by bindView(R.id.title_tv)
        val state : ImageView by bindView(R.id.state)
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)

        }
        override fun onClick(v: View) {
            // Uses adapterPosition at tap time, so the reported index follows the current list
            // even after rows shift.
            if (v.id == itemView.id){
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }
}
