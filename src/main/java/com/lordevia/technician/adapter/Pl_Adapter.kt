/*
 * Binds a list of DataBean.Pj review entries to rows that show an avatar, name, star rating, time,
 * text, a three-column image grid and a reply label. The caller supplies the whole list through
 * notifyDataSetChanged, and onBindViewHolder feeds each entry's imgList into the row's own
 * Pl_Img_Adapter. Taps on the row or the reply label go to the shared OnItemClickListener with a
 * type string and the adapter position. Taps on an image open PictureSelector's preview of that
 * row's images.
 */
package com.lordevia.technician.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.luck.picture.lib.PictureSelector

import kotterknife.bindView

class Pl_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Pl_Adapter.ViewHolder>(){

    private var list = ArrayList<DataBean.Pj>()


    /**
     * Keeps the given list by reference rather than copying it, then redraws every row, so later
     * edits to that list show up only after another refresh.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Pj>){
        this.list = list
        super.notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_pl, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].face, holder.face)
        holder.name.text = list[position].nickname
        // Each entry needs non-null xing and imgList, or binding throws at the !! operator.
        holder.ratingbar.rating = list[position].xing!!.toFloat()
        holder.time.text = list[position].create_time
        holder.titleTv.text = list[position].details
        holder.imgAdapter.notifyDataSetChanged(list[position].imgList!!)
        // The preview reads imgList through holder.adapterPosition at tap time, and the context
        // must be an Activity for PictureSelector.
        holder.imgAdapter.OnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(type: String, i: Int) {
                PictureSelector.create(context as Activity?)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(com.lordevia.technician.tools.GlideEngine.createGlideEngine()).openExternalPreview(i,list[holder.adapterPosition].imgList!!)
            }
        })
        // Both branches set the width because holders are recycled, so without it a row with a
        // blank reply could keep the full width left by an earlier row that had a reply.
        if (StringUtils.isSpace(list[position].huifu)){
            holder.lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.reply.layoutParams = holder.lp
            holder.reply.text = "谜商回复"
        }else{
            holder.lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.reply.layoutParams = holder.lp
            holder.reply.text = "谜商回复："+list[position].huifu
        }
    }

    override fun getItemCount() = list.size

    class ViewHolder(context: Context, itemView: View, private val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        val face : CircleImageView by bindView(R.id.face)
        val name : TextView by bindView(R.id.name)
        val ratingbar : RatingBar by bindView(R.id.ratingbar)
        val time : TextView by bindView(R.id.time)
        val titleTv : TextView by bindView(R.id.title_tv)
        val recycler : RecyclerView by bindView(R.id.recycler)
        val reply : TextView by bindView(R.id.reply)
        var imgAdapter : Pl_Img_Adapter
        var lp : ViewGroup.LayoutParams
        init {
            ButterKnife.bind(this, itemView)
            lp = reply.layoutParams
            imgAdapter = Pl_Img_Adapter(context)
            // With three columns, five images fill two grid rows, for example.
            recycler.layoutManager = GridLayoutManager(context, 3)
            recycler.adapter = imgAdapter
            itemView.setOnClickListener(this)
            reply.setOnClickListener(this)
        }
        override fun onClick(v: View) {
            // The row and the reply label share this handler, and the view id picks which type
            // string goes to the listener.
            if (v.id == itemView.id){
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }else if(v.id == R.id.reply){
                mItemClickListener!!.onItemClick("回复", adapterPosition)
            }

        }
    }
}
