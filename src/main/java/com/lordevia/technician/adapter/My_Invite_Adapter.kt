/*
 * Lists DataBean.Technician entries. Each row shows an avatar, a prefixed name, a prefixed
 * registration time and a user-or-merchant tag. The caller swaps in a new list through
 * notifyDataSetChanged, which keeps the list object passed in. A tap anywhere on a row reports a
 * label string and the row's adapter position to the listener.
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
import com.lordevia.technician.view.CircleImageView

import kotterknife.bindView

class My_Invite_Adapter(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<My_Invite_Adapter.ViewHolder>() {

    private var list: ArrayList<DataBean.Technician> = ArrayList()

    fun notifyDataSetChanged(list: ArrayList<DataBean.Technician>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_invite, parent, false),
            mItemClickListener
        )
    }

    /**
     * The avatar is loaded from the face field through GlideUtils.setValue. The text fields are
     * filled directly from the entry.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].face, holder.face)
        holder.name.text = "购卡会员-" + list[position].name
        holder.time.text = "注册时间：" + list[position].create_time
        // Only the exact string "0" yields the 用户 tag. Any other is_shop value yields 商户.
        if (list[position].is_shop == "0") {
            holder.state.text = "用户"
        } else {
            holder.state.text = "商户"
        }
    }

    /**
     * One row per entry, so an empty list shows nothing.
     */
    override fun getItemCount() = list.size

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView){

        val face: CircleImageView by bindView(R.id.face)

        val name: TextView by bindView(R.id.name)

        val time: TextView by bindView(R.id.time)

        val state: TextView by bindView(R.id.state)

        init{
            ButterKnife.bind(this, itemView)
            // The whole row is the tap target. adapterPosition is -1 (NO_POSITION) if the row was
            // removed before the click is handled.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }

    }

}
