/*
 * Shows a three-column grid of images and opens a full-screen preview when one is tapped. The
 * adapter and the preview both read list, so what is in list when data() runs is what the grid
 * shows and what the preview pages through. data() only passes list to the adapter again.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Img_Adapter
import com.lordevia.technician.tools.GlideEngine
import com.lordevia.technician.utils.OnItemClickListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class My_Info_Photo : Fragment() {

    private lateinit var activity: AppCompatActivity

    private val recycler01: SwipeRecyclerView by bindView(R.id.recycler01)

    lateinit var adapter: Img_Adapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.recycler_10_5, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set first because the layout manager, adapter and preview all take activity.
        activity = getActivity() as AppCompatActivity

        recycler01.setLayoutManager(GridLayoutManager(activity, 3))
        val listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // position comes from the adapter and is the start index in list, so the adapter's
                // contents and list must match. Preview images load through GlideEngine.
                PictureSelector.create(activity)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, list)
            }
        }
        adapter = Img_Adapter(activity, listener)
        recycler01.setAdapter(adapter)

        data()
    }

    /**
     * Can be called again after list changes to refresh the grid.
     */
    fun data() {
        adapter.notifyDataSetChanged(list)
    }

    var list: ArrayList<LocalMedia> = ArrayList()
}
