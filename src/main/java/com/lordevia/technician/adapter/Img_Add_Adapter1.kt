/*
 * Shows a strip of uploaded images (DataBean.Img) followed by one extra tile that shows the
 * add_img drawable, so there is always one item more than there are images. The caller swaps in
 * data through notifyDataSetChanged(list). getItemViewType marks the last position as the add
 * tile, and onBindViewHolder hides the delete badge on that tile. Taps on a row or on its delete
 * badge go back to the shared OnItemClickListener with a label string and the adapter position.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.XImageView

import kotterknife.bindView

class Img_Add_Adapter1(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<Img_Add_Adapter1.ImgViewHolder>() {

    private val TYPE_ADD = 1 //图片是add添加的
    private val TYPE_PHOTO = 2

    private var list: ArrayList<DataBean.Img> = ArrayList()

    /**
     * Keeps the caller's list object rather than a copy, then redraws every item.
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Img>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) TYPE_ADD else TYPE_PHOTO
    }

    //判断当前索引是否是最后一个
    private fun isShowAddItem(position: Int): Boolean {
        val size = if (list.isEmpty()) 0 else list.size
        return position == size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgViewHolder {
        return ImgViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_img, parent, false),
            mItemClickListener
        )
    }

    override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_ADD) {
            holder.delete.visibility = View.GONE
            holder.photo.setImageResource(R.drawable.add_img)
        } else if (viewType == TYPE_PHOTO) {
            holder.delete.visibility = View.VISIBLE
            GlideUtils.setValue(context, list[position].url, holder.photo)
        }
    }

    /**
     * The +1 is the trailing add tile, so it is present even when the list is empty.
     */
    override fun getItemCount() = list.size + 1

    class ImgViewHolder(
        itemView: View,
        private val mItemClickListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val photo: XImageView by bindView(R.id.photo)

        val delete: XImageView by bindView(R.id.delete)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
            delete.setOnClickListener(this)
        }

        /**
         * Tells the two targets apart by view id. adapterPosition is -1 (NO_POSITION) if the
         * holder is no longer bound to a row.
         */
        override fun onClick(v: View) {
            when (v.id) {
                itemView.id -> {
                    mItemClickListener.onItemClick("点击", adapterPosition)
                }
                R.id.delete -> {
                    mItemClickListener.onItemClick("删除", adapterPosition)
                }
            }
        }

    }

}
