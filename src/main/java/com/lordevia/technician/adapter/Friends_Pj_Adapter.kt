/*
 * Binds a list of comments (DataBean.Pj) to item_friend_pj rows, and each row nests its own
 * RecyclerView of replies driven by a Friends_Pjreply_Adapter. The caller swaps in data through
 * notifyDataSetChanged(list, pos). onBindViewHolder then fills the header fields and passes the
 * reply list to the nested adapter, cut to two entries when the row's type is "0". Taps on the
 * comment text, long presses on it, and taps on the like area, the more toggle or any reply all go
 * to the one OnItemClickListener1. Each event carries a type string, the comment's adapter
 * position and a reply index, which is -1 when the event did not come from a reply.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.utils.OnItemClickListener1
import com.lordevia.technician.view.CircleImageView

import java.util.ArrayList

import kotterknife.bindView

class Friends_Pj_Adapter(context: Context, mItemClickListener: OnItemClickListener1) :
        RecyclerView.Adapter<Friends_Pj_Adapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until the first notifyDataSetChanged call; after that it
     * holds the caller's list by reference.
     */
    private var list = ArrayList<DataBean.Pj>()

    /**
     * Replaces the backing list. A pos of 0 rebinds every row. Any other pos announces the rows
     * appended from pos on, so existing rows keep their binding.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Pj>, pos: Int) {
        this.list = list
        if (pos == 0) {
            super.notifyDataSetChanged()
        } else {
            // Example: pos 10 with a new list of 15 announces 5 rows inserted at positions 10 to
            // 14, which assumes the first 10 entries are unchanged.
            super.notifyItemRangeInserted(pos, list.size - pos)
        }
    }

    private val mItemClickListener: OnItemClickListener1
    private val context: Context

    init {
        this.mItemClickListener = mItemClickListener
        this.context = context
    }

    /**
     * Built once per inflated row, so the nested adapter and all listeners are wired here and
     * binding only swaps data. Listeners read adapterPosition when the event fires, so they report
     * the row's current position rather than the one it had when created.
     */
    class ViewHolder(context: Context, itemView: View, val mItemClickListener: OnItemClickListener1?) : RecyclerView.ViewHolder(itemView) {
        val face: CircleImageView by bindView(R.id.face)
        val name: TextView by bindView(R.id.name)
        val time: TextView by bindView(R.id.time)
        val ivZan: ImageView by bindView(R.id.iv_zan)
        val tvZan: TextView by bindView(R.id.tv_zan)
        val llZan: LinearLayout by bindView(R.id.ll_zan)
        val info: TextView by bindView(R.id.info)
        val itemRecycler: RecyclerView by bindView(R.id.item_recycler)
        val more: LinearLayout by bindView(R.id.more)
        val ivMore: ImageView by bindView(R.id.iv_more)

        var replyAdapter: Friends_Pjreply_Adapter

        init {
            ButterKnife.bind(this, itemView)
            replyAdapter = Friends_Pjreply_Adapter(context, object : OnItemClickListener {
                override fun onItemClick(type: String, position: Int) {
                    // Forwards a reply event with its own type string, this comment's position and
                    // the reply's index in the nested list; because the collapsed view shows the
                    // first two replies, that index matches the full replyList.
                    mItemClickListener!!.onItemClick(type, adapterPosition, position)
                }

            })
            itemRecycler.layoutManager = LinearLayoutManager(context)
            itemRecycler.adapter = replyAdapter
            info.setOnClickListener {
                mItemClickListener!!.onItemClick("回复", adapterPosition, -1)
            }
            // Returning true consumes the long press, so the tap listener above does not also
            // fire.
            info.setOnLongClickListener {
                mItemClickListener!!.onItemClick("删除", adapterPosition, -1)
                true
            }
            llZan.setOnClickListener {
                mItemClickListener!!.onItemClick("点赞", adapterPosition, -1)
            }
            more.setOnClickListener {
                mItemClickListener!!.onItemClick("更多", adapterPosition, -1)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_friend_pj, parent, false), mItemClickListener)

    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list.get(position).face, holder.face)
        holder.name.text = list.get(position).nickname
        holder.time.text = list.get(position).create_time
        holder.tvZan.text = list.get(position).zan

        // Any is_zan other than "0" shows the filled icon.
        if (list.get(position).is_zan == "0") {
            holder.ivZan.setImageResource(R.drawable.collect_no)
        } else {
            holder.ivZan.setImageResource(R.drawable.collect_yes)
        }
        holder.info.text = list.get(position).details
        val n=list.get(position).replyList!!.size
        // Example: 5 replies with type "0" bind replies 0 and 1 under a down arrow, while any
        // other type binds all 5 under an up arrow.
        if (n > 2) {
            holder.more.visibility = View.VISIBLE
            // type "0": collapsed, only the first two replies are shown
            if (list.get(position).type == "0") {
                holder.replyAdapter.notifyDataSetChanged(list.get(position).replyList!!.subList(0, 2))
                holder.ivMore.setImageResource(R.drawable.down01)

            } else {
                holder.replyAdapter.notifyDataSetChanged(list.get(position).replyList!!)
                holder.ivMore.setImageResource(R.drawable.top01)
            }
        } else {
            // With two or fewer replies the toggle is hidden and every reply is shown whatever the
            // type.
            holder.more.visibility = View.GONE
            holder.replyAdapter.notifyDataSetChanged(list.get(position).replyList!!)
        }


    }

}
