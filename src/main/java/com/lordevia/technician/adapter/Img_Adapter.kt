/*
 * Shows picked LocalMedia images, one item_img cell each, loading every image from its local path
 * through GlideUtils. The list comes in through notifyDataSetChanged(list), and the item count
 * follows it. The delete icon in the shared cell layout is hidden, so cells here only report taps.
 * A tap goes to the OnItemClickListener with "点击" and the position.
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

import java.util.ArrayList

import kotterknife.bindView

class Img_Adapter(private val context: Context, //上下文内容
                  private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Img_Adapter.ViewHolder>() {

    /**
     * Holds the current selection. notifyDataSetChanged(list) replaces it by reference.
     */
    private var list = ArrayList<LocalMedia>()

    /**
     * 更新数据
     */
    fun notifyDataSetChanged(list: ArrayList<LocalMedia>) {
        // A full refresh is needed because the whole list can change at once.
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Img_Adapter.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false)
        return ViewHolder(itemView, mItemClickListener)
    }

    /**
     * 数据的绑定显示
     */
    override fun onBindViewHolder(holder: Img_Adapter.ViewHolder, position: Int) {

        // Loads from the media's path field. Cells are reused, so each bind loads into the same
        // XImageView again.
        GlideUtils.setValue(context, list[position].path, holder.photo)


    }

    /**
     * 获取条目数量
     */
    override fun getItemCount(): Int {
        // Zero images give zero cells. No add tile is shown here.
        return list.size
    }

    //Item布局
    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val photo: XImageView by bindView(R.id.photo)
        val delete: XImageView by bindView(R.id.delete)

        //点击事件的处理
        init {
            ButterKnife.bind(this, itemView)
            // The same item_img layout has a delete button that Img_Add_Adapter uses. Hiding it
            // here, once per holder, keeps these cells view-only.
            delete.visibility = View.GONE
            itemView.setOnClickListener(this)

        }

        override fun onClick(v: View) {
            when (v.id) {
                itemView.id -> {
                    // adapterPosition is resolved when the tap happens and matches an index in
                    // list while the holder is bound.
                    mItemClickListener!!.onItemClick("点击", adapterPosition)
                }
            }
        }

    }


}
