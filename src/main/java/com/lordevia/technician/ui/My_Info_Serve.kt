/*
 * Shows DataBean.Serve entries in a two-column staggered grid, one page at a time, and opens
 * Serve_XqActivity with the id of a tapped entry. onActivityCreated sets up the grid, the footer
 * and the load-more hook, then asks Presenter for page 1. Results come back through onSuccess and
 * failures through showToast. Each load-more event raises page and requests again, and onSuccess
 * replaces or extends list1 before passing it to the adapter. After a failed later page, showToast
 * moves page back so that the same page is requested again.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.My_Serve_Adapter
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class My_Info_Serve : Fragment(), Views {
    private var list1 = ArrayList<DataBean.Serve>()
    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: My_Serve_Adapter

    private lateinit var loadMoreView: DefineLoadMoreView

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)

    private var page=1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recycler01_10_5, null, false)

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
        recycler.setBackgroundResource(R.color.backgroup)
        recycler.setHasFixedSize(true)
        recycler.itemAnimator = null
        // Two vertical spans with GAP_HANDLING_NONE, so the manager does not close gaps by itself.
        // The scroll listener below reruns span assignment by hand instead.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler.layoutManager = manager
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // One slot per span. findFirstCompletelyVisibleItemPositions fills index 0 and
                // index 1 with the first fully visible position in each column.
                val positions = IntArray(2)
                manager.findFirstCompletelyVisibleItemPositions(positions)
                // Recompute span assignments once scrolling stops near the top
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, positions [1, 2] at idle calls invalidateSpanAssignments, while
                    // [5, 6] leaves the layout alone.
                    if (positions[0] == 1 || positions[1] == 1) {
                        manager.invalidateSpanAssignments()
                    }
                }
            }
        })
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    // The id is read from list1 at the clicked position, so list1 must match what
                    // the adapter shows.
                    startActivity(Intent(activity, Serve_XqActivity::class.java)
                            .putExtra("id", list1.get(position).id))
                }
            }
        }

        adapter = My_Serve_Adapter(activity, listener)
        recycler.adapter = adapter

        recycler.setLoadMoreListener {
            page++
            data()
        }
    }

    fun data(){
        // The first argument is always the fixed "1" and only page changes between requests.
        presenter.serve_lb(activity,"1", page.toString(), false)
    }

    override fun onSuccess(data: DataBean) {
        if(data.type.equals("列表")){
            // Page "1" clears the list before adding, so a reload starts fresh; later pages are
            // appended after the existing rows.
            if(data.page.equals("1")){
                list1.clear()
            }

            list1.addAll(data.serveList!!)

            adapter.notifyDataSetChanged(list1)

            // An empty result stops load-more with loadMoreFinish(true, false). The footer is then
            // told whether nothing was loaded at all (page "1") or the list simply ended.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1")) {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }

            } else recycler.loadMoreFinish(false, true)
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            // For example, a failure while asking for page 3 sets page back to 2 and reopens
            // load-more with loadMoreFinish(false, true), so the next event raises page to 3
            // again. Page 1 is never decremented.
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }
}
