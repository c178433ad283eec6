/*
 * Works like the uploaded-image strip, but for LocalMedia picked on the device and with a cap. The
 * caller passes the list together with nums, the maximum count. The add tile appears only while
 * fewer than nums items are picked. getItemCount and isShowAddItem together decide whether the add
 * tile exists and where it sits. onBindViewHolder loads photos through GlideUtils.getpath and
 * hides the delete badge on the add tile. Each holder reports row taps and delete taps with
 * different label strings and its adapter position.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.XImageView
import com.luck.picture.lib.entity.LocalMedia

import kotterknife.bindView

class Img_Add_Adapter2(
    private val context: Context,
    private val mItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<Img_Add_Adapter2.ImgViewHolder>() {

    private val TYPE_ADD = 1 //图片是add添加的
    private val TYPE_PHOTO = 2

    /**
     * Maximum number of pictures. Until the caller sets it, the cap is one.
     */
    private var nums = 1
    private var list = ArrayList<LocalMedia>()

    fun notifyDataSetChanged(list: ArrayList<LocalMedia>, nums: Int) {
        this.list = list
        this.nums = nums
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) TYPE_ADD else TYPE_PHOTO
    }

    //判断当前索引是否是最后一个
    private fun isShowAddItem(position: Int): Boolean {
        // Once the cap is reached, no position equals list.size, so every row is bound as a photo.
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
            GlideUtils.setValue(context, GlideUtils.getpath(position, list), holder.photo)
        }
    }

    /**
     * With nums = 9, picking 5 gives 6 items with the add tile last, and picking 9 gives 9 items
     * with no add tile. A list longer than nums is still shown in full.
     */
    override fun getItemCount(): Int {
        return if (list.size < nums) list.size + 1 else list.size
    }

    class ImgViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val photo: XImageView by bindView(R.id.photo)

        val delete: XImageView by bindView(R.id.delete)

        init {
            ButterKnife.bind(this, itemView)

            // Both listeners read adapterPosition at click time, so a recycled holder reports its
            // current row.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener.onItemClick("点击", adapterPosition)
                }
            })

            delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mItemClickListener.onItemClick("删除", adapterPosition)
                }
            })

        }

    }

}
