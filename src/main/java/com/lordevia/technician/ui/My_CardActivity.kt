/*
 * Shows a paged list of card items fetched through Presenter.my_card and opens My_Card_XqActivity
 * for the tapped item. The first page is requested from onCreate. Pull-to-refresh resets page to
 * 1, and load-more increments page before requesting again. Results return through the Views
 * callbacks: onSuccess fills list1 and updates the list, while showToast reports a message, and
 * both stop the refresh spinner. list1 feeds the adapter and also supplies the item passed to the
 * detail screen, so adapter positions must match its order.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Card_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView


import kotterknife.bindView

class My_CardActivity : BaseActivity(), Views {

    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val view: View by bindView(R.id.view)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: Card_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView

    /**
     * Page number sent with the next request; it starts at 1 and is only reset by pull-to-refresh.
     */
    private var page = 1
    private var list1 = ArrayList<DataBean.Serve>()

    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.recycler_title)
        ButterKnife.bind(this)

        activity = this

        init()

        // The initial load passes true as ispop, while refresh and load-more pass false.
        data(true)
    }

    fun init() {

        back.setOnClickListener { finish() }
        titleView.text = "我的卡项"
        view.visibility = View.VISIBLE

        recycler.layoutManager = LinearLayoutManager(activity)

        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {

                if (type=="点击" && ClickUtils.isFastClick()){
                    val intent = Intent(activity, My_Card_XqActivity::class.java)
                    // position indexes list1, which the adapter receives whole on each
                    // notifyDataSetChanged call.
                    intent.putExtra("serve",list1[position])
                    startActivity(intent)
                }

            }
        }

        adapter = Card_Adapter(activity, listener)
        recycler.adapter = adapter

        refresh.setOnRefreshListener {

            page = 1

            data(false)
        }

        recycler.setLoadMoreListener {
            page++

            data(false)
        }
    }

    private fun data(ispop: Boolean) {
        presenter.my_card(activity, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {

        if (data.type == "列表") {
            // The page reported by the response decides whether to replace the list, so page "1"
            // clears any earlier pages before adding.
            if (data.page == "1") {
                list1.clear()
            }
            list1.addAll(data.serveList!!)
            adapter.notifyDataSetChanged(list1)

            // An empty page ends load-more. For example, if page 3 returns nothing,
            // loadMoreFinish(true, false) runs and the footer gets onLoadFinish(false, false). An
            // empty page 1 passes true first instead.
            if (data.serveList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1")
                    loadMoreView.onLoadFinish(true, false)
                else
                    loadMoreView.onLoadFinish(false, false)

            } else {
                recycler.loadMoreFinish(false, true)
            }

            refresh.isRefreshing = false
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // Stops the spinner on this path too, because onSuccess does not run when only a message
        // is shown.
        refresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels OkGo requests tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }

}
