/*
 * Shows DataBean.Bank records as rows with bank name, holder name and a masked card number. The
 * owner pushes data in through notifyDataSetChanged(list), onBindViewHolder reads it by position,
 * and each ViewHolder forwards taps with a tag string and its adapter position, so the shared
 * listener can tell a row tap from a delete tap.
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

class Bank_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Bank_Adapter.ViewHolder>() {
    private var list = ArrayList<DataBean.Bank>()
    /**
     * Keeps the caller's list instance rather than a copy, then redraws every row, so later
     * changes the caller makes to that list show only after another notify.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Bank>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bank, parent, false), mItemClickListener)
    }

    /**
     * Expects bank_number to be non-null and at least six characters long, or the masking below
     * throws; for example 6222021234567890 shows as 622202**********7890.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bank.text = list[position].bank_name
        holder.name.text = list[position].name
        // Masked card number: first 6 and last 4 digits visible
        holder.card.text = StringBuilder().append(list[position].bank_number!!.substring(0, 6))
                .append("**********")
                .append(list[position].bank_number!!.substring(list[position].bank_number!!.length - 4))
                .toString()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val bank  by bindView<TextView>(R.id.bank)
        val name  by  bindView<TextView>(R.id.name)
        val card  by  bindView<TextView>(R.id.card)
        val delete  by  bindView<TextView>(R.id.delete)
        /**
         * The row and its delete button share this handler; the clicked view's id picks which tag
         * is sent, and the position is read at click time.
         */
        override fun onClick(v: View) {
            when (v.id) {
                itemView.id -> {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
                R.id.delete -> {
                    mItemClickListener!!.onItemClick("删除", adapterPosition)
                }
            }
        }

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
            delete.setOnClickListener(this)
        }
    }
}
