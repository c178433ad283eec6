/*
 * Shows a list of DataBean.Friend posts, each with a picture, a title, the poster's avatar, a shop
 * name and a like count, plus an optional delete icon. The public type field decides whether the
 * delete icon is shown, and it is read only while a row is being bound. Clicks on a row and clicks
 * on its delete icon both go to the same listener with the row's adapter position, and the label
 * "点击" or "删除" tells them apart.
 */
package com.lordevia.technician.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.view.XImageView

import java.util.ArrayList

import kotterknife.bindView

class Friends_Adapter(private val context: Context, private val mItemClickListener: OnItemClickListener) : RecyclerView.Adapter<Friends_Adapter.ViewHolder>() {
    private var list = ArrayList<DataBean.Friend>()
    /**
     * Only the value "1" shows the delete icon; any other value hides it. Rows that are already
     * bound keep their old state until they are bound again, so set this before supplying data or
     * call notifyDataSetChanged afterwards.
     */
    var type ="1"
    /**
     * 更新列表数据
     *
     * @param list
     */
    fun notifyDataSetChanged(list: ArrayList<DataBean.Friend>) {
        // Keeps the caller's list itself rather than a copy, then asks RecyclerView to rebind
        // every row.
        this.list = list
        super.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_friends, parent, false)
        return ViewHolder(view, mItemClickListener)
    }


    /**
     * Every view in the row is set on each bind, so a recycled holder never shows data left over
     * from an earlier position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.setValue(context,list[position].photo,holder.photo)//图片
        holder.titleTv.text = list[position].title//标题

        GlideUtils.setValue(context,list[position].face,holder.face)//头像
        holder.nickname.text = list[position].shop_name//店名

        holder.number.text = list[position].zan//点赞数

        // The visibility is set in both branches, so a recycled row never keeps a delete icon
        // shown for a different value of type.
        if (type=="1"){
            holder.delete.visibility=View.VISIBLE//显示删除按钮
        }else{
            holder.delete.visibility=View.GONE//隐藏删除按钮
        }


    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View, val mItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        val photo: XImageView by bindView(R.id.photo)//photo
        val delete:ImageView by bindView(R.id.delete)//delete
        val  titleTv:TextView by bindView(R.id.title_tv)//title
        val  face:CircleImageView by bindView(R.id.face)//face
        val  nickname:TextView by bindView(R.id.nickname)//nickname
        val  number:TextView by bindView(R.id.number)//number
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
            delete.setOnClickListener(this)

        }

        /**
         * Both the row and its delete icon use this handler, so the clicked view's id decides
         * which label is sent.
         */
        override  fun onClick(v: View) {
            when (v.id) {
                // Matches a click on the row itself and reports it with the label "点击".
                itemView.id -> {
                    //点击条目
                    mItemClickListener!!.onItemClick("点击",adapterPosition)
                }
                // Matches a click on the delete icon, which is handled on its own and reports "删除"
                // instead of "点击".
                R.id.delete -> {
                    //点击删除
                    mItemClickListener!!.onItemClick("删除",adapterPosition)
                }
            }
        }
    }

}
