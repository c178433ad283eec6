/*
 * Shows picked LocalMedia images one per item, with no add tile and no delete badge. Each row
 * layout holds both a plain ImageView and a SubsamplingScaleImageView. The bind step hands both
 * views to GlideUtils.loadImage along with the media path, and leaves it to that call which view
 * shows the picture. A tap on either view reports the same label string and the adapter position
 * to the listener.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

import kotterknife.bindView

class Img_Show_Adapter(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<Img_Show_Adapter.ViewHolder>() {

    /**
     * Replaced wholesale by notifyDataSetChanged(list), which keeps the caller's list object.
     */
    private var list = ArrayList<LocalMedia>()

    fun notifyDataSetChanged(list: ArrayList<LocalMedia>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_img_show, parent, false),
            mItemClickListener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.loadImage(context, list[position].path, holder.photo, holder.photo1)
    }

    override fun getItemCount() = list.size

    /**
     * The listener type is nullable, yet the click handlers dereference it with !!. The adapter
     * always passes its non-null listener here.
     */
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {

        val photo: ImageView by bindView(R.id.photo)

        val photo1: SubsamplingScaleImageView by bindView(R.id.photo1)

        init {
            ButterKnife.bind(this, itemView)
            // Both views send the same label, so the listener cannot tell which of the two was
            // tapped.
            photo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
            photo1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            })
        }

    }

}
