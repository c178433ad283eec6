/*
 * Shows the replies under one comment in item_friend_pjreply rows, fed by the owning comment row
 * through notifyDataSetChanged, which replaces the list and rebinds every row. Each row shows
 * avatar, name, time, like count and a reply text. When hf_nickname is present, that text starts
 * with a highlighted replied-to nickname. Taps on the text, long presses on it and taps on the
 * like area reach the OnItemClickListener as a type string plus the reply's adapter position.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView

import kotterknife.bindView

class Friends_Pjreply_Adapter(context: Context, mItemClickListener: OnItemClickListener): RecyclerView.Adapter<Friends_Pjreply_Adapter.ViewHolder>()
{

    /**
     * Starts empty, so the nested list shows no rows until the owning row binds data.
     */
    private var list= emptyList<DataBean.Pj.Reply>()
    fun notifyDataSetChanged(list: List<DataBean.Pj.Reply>) {
        this.list = list
        super.notifyDataSetChanged()
    }
    private val mItemClickListener:OnItemClickListener
    private val context:Context
    init {
        this.mItemClickListener=mItemClickListener
        this.context=context
    }

    /**
     * Listeners are set once per inflated row and read adapterPosition when the event fires, so a
     * recycled row reports the reply it currently shows.
     */
    class ViewHolder(itemView: View,val mItemClickListener:OnItemClickListener?): RecyclerView.ViewHolder(itemView) {
        val face: CircleImageView by bindView(R.id.face)
        val name: TextView by bindView(R.id.name)
        val reply: TextView by bindView(R.id.reply)
        val time: TextView by bindView(R.id.time)
        val ivZan: ImageView by bindView(R.id.iv_zan)
        val tvZan: TextView by bindView(R.id.tv_zan)
        val llZan: LinearLayout by bindView(R.id.ll_zan)
        init {
            ButterKnife.bind(this,itemView)
            reply.setOnClickListener {
                mItemClickListener!!.onItemClick("回复1",adapterPosition)
            }
            // Returning true consumes the long press, so the tap listener does not also fire.
            reply.setOnLongClickListener {
                mItemClickListener!!.onItemClick("删除1",adapterPosition)
                true
            }
            llZan.setOnClickListener {
                mItemClickListener!!.onItemClick("点赞1",adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_pjreply,parent,false),mItemClickListener)

    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context,list.get(position).face,holder.face)
        holder.name.text=list.get(position).nickname
        holder.time.text=list.get(position).create_time
        holder.tvZan.text=list.get(position).zan

        if (list.get(position).is_zan=="0")
        {
            holder.ivZan.setImageResource(R.drawable.collect_no)
        }else{
            holder.ivZan.setImageResource(R.drawable.collect_yes)
        }
        // When StringUtils.isSpace is true for hf_nickname, only details is shown; otherwise the
        // text becomes prefix, nickname, a full-width colon, then details.
        if (StringUtils.isSpace(list.get(position).hf_nickname))
        {
            holder.reply.text=list.get(position).details
            // The color is set in both branches because a recycled row keeps whatever was set on
            // its view before.
            holder.reply.setTextColor(ContextCompat.getColor(context, R.color.font))
        }else{
            holder.reply.setTextColor(ContextCompat.getColor(context, R.color.font))
            val string = SpannableString("回复" + list.get(position).hf_nickname +"："+list.get(position).details)
            // Example: hf_nickname "Ann" places the nickname at indices 2 to 4, so the span runs
            // from 2 to 5 exclusive and leaves the prefix and colon in the base color.
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.font3))
            // highlight the replied-to nickname, which follows the two-character prefix
            string.setSpan(colorSpan, 2, list.get(position).hf_nickname!!.length+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.reply.text=string
        }

    }
}
