/*
 * Shows one card's header (photo, title, price with its number of uses, buyer count), taken from
 * the "serve" extra, above a paged list of the card's orders. Pull-to-refresh sets page back to 1
 * and scrolling to the end raises it; both call data, which asks the presenter for that card_id
 * and page. Results come back to onSuccess, which replaces the list on page "1" and appends
 * otherwise, or to showToast, which stops the spinner and steps back a failed later page. Tapping
 * an order opens its detail screen with both the card and that order. OkGo requests tagged with
 * this activity are cancelled on destroy.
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
import com.lordevia.technician.adapter.Card_Xq_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.view.XImageView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView


import kotterknife.bindView

class My_Card_XqActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val titleBar: TextView by bindView(R.id.title)
    private val view: View by bindView(R.id.view)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private lateinit var activity: AppCompatActivity
    /**
     * Current 1-based page. It is raised before a load-more request and lowered again in showToast
     * if that request fails.
     */
    private var page: Int = 1
    private var list1 = ArrayList<DataBean.Order>()
    private val presenter: Presenter = Presenter(this)
    private lateinit var adapter: Card_Xq_Adapter
    private var serve = DataBean.Serve()
    private var card_id: String = ""
    private lateinit var photo: XImageView
    private lateinit var titleTv: TextView
    private lateinit var price: TextView
    private lateinit var number: TextView
    private lateinit var loadMoreView: DefineLoadMoreView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_title)
        ButterKnife.bind(this)
        // Assigned before init, because init and data use it as the context.
        activity = this
        init()
        data(true)
    }

    fun init() {
        back.setOnClickListener { finish()  }
        titleBar.text = "卡项详情"
        view.visibility = View.VISIBLE
        // The screen needs a DataBean.Serve under "serve"; without it this cast throws and
        // onCreate fails.
        serve = intent.getSerializableExtra("serve") as DataBean.Serve
        card_id = serve.card_id.toString()
        recycler.layoutManager = LinearLayoutManager(activity)
        val header = layoutInflater.inflate(R.layout.item_card_head, recycler, false)
        photo = header.findViewById(R.id.photo)
        titleTv = header.findViewById(R.id.title_tv)
        price = header.findViewById(R.id.price)
        number = header.findViewById(R.id.number)
        GlideUtils.setValue(activity, serve.photo, photo)
        titleTv.text = serve.title
        // For example, price 99 and num 10 give "¥99  (10次)".
        price.text = "¥" + serve.price + "  (" + serve.num + "次)"
        number.text = serve.buy_count.toString() + "人"
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addHeaderView(header)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        val listener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (type == "点击") {
                    if (ClickUtils.isFastClick()) {
                        // position is offset by one because of the header view
                        startActivity(Intent(this@My_Card_XqActivity.activity, My_Cardxq_UserActivity::class.java)
                                .putExtra("serve", serve)
                                .putExtra("order", list1[position - 1]))
                    }
                }
            }
        }
        adapter = Card_Xq_Adapter(activity,listener)
        recycler.adapter = adapter
        // A refresh asks for page 1 again, so onSuccess clears the old rows before adding the new
        // ones. It passes false where the first load from onCreate passes true.
        refresh.setOnRefreshListener {
                page = 1
                data(false)
            }
        recycler.setLoadMoreListener {
            page += 1
            data(false)
        }
    }

    private fun data(ispop: Boolean) {
        presenter.my_card_xq(activity, card_id, page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        when (data.type) {
            "列表" -> {
                // Whether to clear is decided by the page the response reports, compared as the
                // string "1", not by the local page field.
                if (data.page == "1") {
                    list1.clear()
                }
                list1.addAll(data.orderList!!)
                adapter.notifyDataSetChanged(list1)
                // An empty page ends load-more with no further pages. The footer is also told
                // whether the emptiness came on page 1 or on a later page.
                if (data.orderList!!.isEmpty()) {
                    recycler.loadMoreFinish(true, false)
                    if (data.page == "1") {
                        loadMoreView.onLoadFinish(true, false)
                    } else {
                        loadMoreView.onLoadFinish(false, false)
                    }
                } else {
                    // Any non-empty page keeps load-more on. A short last page therefore still
                    // leads to one more request, which comes back empty and ends paging.
                    recycler.loadMoreFinish(false, true)
                }
                // The spinner is stopped only for "列表" responses; other types are ignored.
                refresh.isRefreshing = false
            }
            else -> {
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.isRefreshing = false
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any page request still in flight, so that no callback reaches this destroyed
        // screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
