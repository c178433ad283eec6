/*
 * Shows uploaded images followed by one extra add tile. getItemCount reports list.size + 1, and
 * getItemViewType marks only the last position as TYPE_ADD. That type chooses the layout in
 * onCreateViewHolder and the binding in onBindViewHolder. For example, with 3 images there are 4
 * items: positions 0 to 2 load image urls, and position 3 shows "3/10". Clicks reach the
 * OnItemClickListener with a tag: "" for tapping a photo, "删除" for its delete button and "添加" for
 * the add tile, each with the adapter position.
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

class Img_Add_Adapter(private val context: Context, //上下文内容
                      private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type ids are used only inside this adapter to tell the add tile from photo cells.
     */
    private val TYPE_ADD = 1
    private val TYPE_PHOTO = 2

    private var list: ArrayList<DataBean.Img> = ArrayList()

    /**
     * 更新数据
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Img>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * This decides which holder class onCreateViewHolder builds, so it must agree with
     * getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_ADD
        } else TYPE_PHOTO
    }

    /**
     * 判断最后一项是否显示添加按钮
     */
    private fun isShowAddItem(position: Int): Boolean {
        // Both branches give list.size, so with an empty list position 0 is the add tile.
        val size = if (list.isEmpty()) 0 else list.size
        return position == size
    }


    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            val v: View = LayoutInflater.from(context).inflate(R.layout.item_img_add, parent, false)
            AddViewHolder(v, mItemClickListener)
        } else {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false)

            ImgViewHolder(itemView, mItemClickListener)
        }
    }

    /**
     * 数据的绑定显示
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The type is worked out again from the position instead of read from the holder. Both
        // come from the same list, so the casts below match.
        val type = getItemViewType(position)
        if (type == TYPE_ADD) {

            val viewHolder: AddViewHolder = holder as AddViewHolder
            // Shows the current count over a fixed 10. The adapter shows the add tile whatever the
            // count is.
            viewHolder.number.text = list.size.toString() + "/10"
        } else if (type == TYPE_PHOTO) {
            //photo列表对应页面
            val viewHolder = holder as ImgViewHolder
            // Photo positions are always below list.size, so indexing by position is in bounds.
            GlideUtils.setValue(context, list[position].url, viewHolder.photo)

        }


    }

    /**
     * 获取条目数量
     */
    override fun getItemCount(): Int {
        // The + 1 is the add tile, so the count is never zero.
        return list.size + 1
    }

    /**
     * 设置Item布局
     */

    class ImgViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val photo: XImageView by bindView(R.id.photo)
        val delete: XImageView by bindView(R.id.delete)

        //点击事件的处理
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
            // The delete button shares this listener, and onClick tells the two apart by view id.
            delete.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                itemView.id -> {
                    // An empty tag marks a tap on the photo itself rather than on its delete
                    // button.
                    mItemClickListener!!.onItemClick("", adapterPosition)
                }
                R.id.delete -> {
                    mItemClickListener!!.onItemClick("删除", adapterPosition)
                }
            }
        }


    }


    class AddViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val number: TextView by bindView(R.id.number)

        //点击事件的处理
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)

        }

        override fun onClick(v: View) {
            when (v.id) {
                itemView.id -> {
                    // This position is always list.size, the index a new image would take.
                    mItemClickListener!!.onItemClick("添加", adapterPosition)
                }
            }
        }


    }


}
