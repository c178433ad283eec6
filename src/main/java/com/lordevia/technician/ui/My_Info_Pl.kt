/*
 * Shows a paged list of DataBean.Pj entries in a SwipeRecyclerView, and opens a reply screen for
 * an entry whose huifu passes StringUtils.isSpace. onActivityCreated sets up the list and asks
 * Presenter for page 1. Presenter answers through the Views callbacks onSuccess and showToast.
 * Each load-more event raises page and asks again, and onSuccess either replaces or extends list1.
 * The adapter and the click handler both index list1 by position. A reply result with request and
 * result code 666 writes the new huifu into list1 in place.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Pl_Adapter
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class My_Info_Pl : Fragment(), Views {
    /**
     * Holds every loaded entry in display order, and adapter positions index straight into it.
     * After each change it has to be passed to the adapter again.
     */
    private var list1 = ArrayList<DataBean.Pj>()
    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity
    private var is_request = false

    private lateinit var adapter: Pl_Adapter

    private lateinit var loadMoreView: DefineLoadMoreView

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler02)

    /**
     * Next page to request. It starts at 1 and only grows in this class, so two load-more events
     * make it 3.
     */
    private var page=1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recycler02, null, false)

        ButterKnife.bind(this, view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as AppCompatActivity
        init()

        data()
    }

    fun init() {
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    if (type == "回复") {
                        // A tap opens the reply screen only when StringUtils.isSpace accepts the
                        // entry's huifu; otherwise the tap does nothing.
                        if(StringUtils.isSpace(list1.get(position).huifu)){
                            // The row position goes along as pos so that the result can be written
                            // back to the same entry.
                            startActivityForResult(Intent(activity, My_Pl_ReplyActivity::class.java)
                                    .putExtra("pos",position)
                                    .putExtra("id", list1.get(position).id), 666)
                        }
                    }
                }
            }
        }

        adapter = Pl_Adapter(activity, listener)
        recycler.adapter = adapter

        recycler.setLoadMoreListener {
            page++
            data()
        }
    }

    fun data(){
        presenter.my_pl(activity, page.toString(), false)
    }

    override fun onSuccess(data: DataBean) {
        if(data.type.equals("列表")){
            // A response for page "1" replaces the list and any other page is appended, so
            // reloading the first page never doubles the rows.
            if(data.page.equals("1")){
                list1.clear()
            }

            list1.addAll(data.pjList!!)

            adapter.notifyDataSetChanged(list1)

            // An empty page ends loading with loadMoreFinish(true, false). The footer then learns
            // whether the list was empty from the first page or just ran out on a later one.
            if (data.pjList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1")) {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }

            } else recycler.loadMoreFinish(false, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==666&&resultCode==666){
            // The entry is found by the pos extra that comes back from the reply screen. The list
            // must not have been reloaded to a different order in the meantime.
            list1.get(data!!.getIntExtra("pos", -1)).huifu=data.getStringExtra("huifu")
            adapter.notifyDataSetChanged(list1)
        }

    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
