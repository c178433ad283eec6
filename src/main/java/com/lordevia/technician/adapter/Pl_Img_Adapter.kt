/*
 * Shows a grid of LocalMedia thumbnails loaded from each item's path, with the delete icon hidden
 * so the grid only displays images. The owner sets the click listener first and then supplies the
 * list through notifyDataSetChanged. Each holder captures the listener when it is created and
 * reports taps with its adapter position.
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

class Pl_Img_Adapter(private val context: Context) : RecyclerView.Adapter<Pl_Img_Adapter.ViewHolder>(){

    private var list = ArrayList<LocalMedia>()

    /**
     * Must be set through OnItemClickListener before the first holder is created, since reading an
     * unset lateinit property throws.
     */
    private lateinit var mItemClickListener: OnItemClickListener

    /**
     * Stores the caller's list by reference and redraws every cell.
     */
    fun notifyDataSetChanged(list: ArrayList<LocalMedia>){
        this.list = list
        super.notifyDataSetChanged()
    }

    fun OnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img, parent, false), mItemClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context, list[position].path, holder.photo)
    }

    override fun getItemCount() = list.size

    class ViewHolder(itemView: View, private val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        val photo : XImageView by bindView(R.id.photo)
        val delete : XImageView by bindView(R.id.delete)
        init {
            ButterKnife.bind(this, itemView)
            // Hidden on every holder, since this adapter has no handler for the delete icon.
            delete.visibility = View.GONE
            itemView.setOnClickListener(this)

        }
        override fun onClick(v: View) {
            if (v.id == itemView.id){
                mItemClickListener!!.onItemClick("点击", adapterPosition)
            }
        }
    }
}
