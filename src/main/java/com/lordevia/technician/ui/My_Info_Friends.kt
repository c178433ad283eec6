/*
 * Shows the user's friends in a two-column grid and loads them page by page through Presenter,
 * which reports back to this fragment as its Views. onActivityCreated stores the host activity,
 * then init sets up the layout manager, the load-more footer, the adapter and the click handler,
 * and data requests the current page. Each scroll to the end raises page and requests again.
 * onSuccess merges the results into list1, which backs both the adapter and item clicks.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Friends_Adapter
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class My_Info_Friends : Fragment(), Views {

    private lateinit var activity: AppCompatActivity

    /**
     * Page number starting at 1 and sent as a string to my_friends; it changes only through
     * load-more or data(p).
     */
    private var page = 1

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler03)

    private lateinit var adapter: Friends_Adapter
    /**
     * Used only by data(p): once it is true, later data(p) calls send no request.
     */
    private var is_request = false

    /**
     * Friends gathered across pages; click positions from the adapter index into it, so it must
     * match what the adapter shows.
     */
    private var list1: ArrayList<DataBean.Friend> = ArrayList()

    private val presenter = Presenter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.recycler02_10_5, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set before init and data because both pass activity to views, the adapter and the
        // presenter.
        activity = getActivity() as AppCompatActivity

        init()
        data()
    }

    fun init() {
        recycler.setLayoutManager(GridLayoutManager(activity, 2))

        // loadMoreView is lateinit and is set here, so onSuccess must not run before init.
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)       // 添加为Footer。
        recycler.setLoadMoreView(loadMoreView)      // 设置LoadMore的View。

        val listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // The detail screen opens only when ClickUtils.isFastClick returns true, and the
                // friend's qz_id is passed as a string extra.
                if (ClickUtils.isFastClick()) {
                    startActivity(
                        Intent(activity, My_Friends_XqActivity::class.java)
                            .putExtra("qz_id", list1.get(position).qz_id.toString())
                    )
                }
            }
        }

        adapter = Friends_Adapter(activity, listener)
        adapter.type = "2"
        recycler.setAdapter(adapter)
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // The page is raised before the request, so page 1 loads first and the first
                // scroll to the end asks for page 2.
                page += 1
                data()
            }
        })
    }

    fun data(p: Int) {
        if (!is_request) {
            this.page = p
            presenter.my_friends(activity, p.toString(), false)
            is_request = true
        }
    }

    fun data() {
        presenter.my_friends(activity, page.toString(), false)
    }

    private lateinit var loadMoreView: DefineLoadMoreView

    override fun onSuccess(data: DataBean) {
        // Responses of any other type are ignored.
        if (data.type.equals("列表")) {
            // A first-page response replaces the list instead of adding to it, so reloading page 1
            // after page 3 starts a fresh list.
            if (data.page.equals("1")) list1.clear()

            list1.addAll(data.friendList!!)
            adapter.notifyDataSetChanged(list1)
            // An empty page ends load-more with no further data, and the footer's first argument
            // tells whether the whole list is empty (page 1) or only its end was reached.
            if (data.friendList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1")) {
                    loadMoreView.onLoadFinish(true, false)
                } else loadMoreView.onLoadFinish(false, false)
            } else {
                recycler.loadMoreFinish(false, true)
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
