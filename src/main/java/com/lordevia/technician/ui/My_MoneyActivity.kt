/*
 * Shows a coin balance and a paged list of bill records fetched through Presenter, with
 * pull-to-refresh, scroll-to-load-more and a link to a transfer screen. The page counter is the
 * shared state: the listeners set up in init and onActivityResult set or advance it, then data()
 * asks the presenter for that page. The result comes back through the Views interface, in
 * onSuccess or, on failure, in showToast. Page "1" replaces the balance and clears the list, later
 * pages append to list1, which item clicks also index into. A transfer screen returning result 666
 * triggers a reload from page 1 and passes 666 on to this screen's own caller.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Bill_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.util.ArrayList

import kotterknife.bindView

class My_MoneyActivity : BaseActivity(), Views {


    private val llLayout: LinearLayout by bindView(R.id.ll_layout)

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val prices: TextView by bindView(R.id.prices)
    /**
     * Balance text from the last page-1 response; it stays empty until one arrives, and the
     * transfer button does nothing while it is blank.
     */
    private var pricesInfo = ""

    private val move: TextView by bindView(R.id.move)

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    /**
     * 1-based page number sent to the presenter; reset to 1 by refresh and by a returned transfer,
     * advanced by load-more.
     */
    private var page = 1
    /**
     * Bills accumulated across loaded pages; positions reported by the adapter index into this
     * list.
     */
    private var list1 = ArrayList<DataBean.Bill>()
    private lateinit var adapter: Bill_Adapter

    private lateinit var loadMoreView: DefineLoadMoreView
    private lateinit var activity: AppCompatActivity

    private val presenter = Presenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_money)
        ButterKnife.bind(this)
        // Assigned before init and data, both of which use it.
        activity = this

        init()
        data(true)
    }

    fun init() {
        back.setOnClickListener { view -> finish() }

        title.text = "谜币余额"

        // Opens the transfer screen with the current balance under request code 666, which
        // onActivityResult matches.
        move.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                if (!StringUtils.isSpace(pricesInfo))
                    startActivityForResult(
                        Intent(activity, My_Money_MoveActivity::class.java)
                            .putExtra("prices", pricesInfo), 666
                    )
            }
        }


        list1 = ArrayList()
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        // The same view serves as footer and as load-more indicator.
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        adapter = Bill_Adapter(
            activity,
            object : OnItemClickListener {
                override fun onItemClick(type: String, position: Int) {
                    if (ClickUtils.isFastClick())
                        startActivity(
                            Intent(activity, My_Wallet_XqActivity::class.java)
                                .putExtra("bill", list1.get(position))
                        )

                }

            }
        )
        recycler.adapter = adapter

        // Refresh restarts at page 1; list1 is cleared only when that page's response arrives in
        // onSuccess, so old rows stay visible until then.
        refresh.setOnRefreshListener {
            page = 1
            data(false)
        }

        // The page is advanced before the request; showToast rolls it back if the request fails.
        recycler.setLoadMoreListener { page++; data(false) }

    }

    private fun data(ispop: Boolean) {
        presenter.my_money(activity, page.toString(), ispop)
    }


    /**
     * Responses of other types are ignored. Example: a page-3 response with 0 bills appends
     * nothing, marks the recycler as finished and calls onLoadFinish(false, false); the same empty
     * result on page 1 calls onLoadFinish(true, false).
     */
    override fun onSuccess(data: DataBean) {
        if (data.type.equals("谜币")) {//谜币余额页面获取的数据
            if (data.page.equals("1")) {
                pricesInfo = data.text.toString()
                prices.text = pricesInfo
                list1.clear()
            }

            // billList must be non-null here; the !! throws otherwise.
            list1.addAll(data.billList!!)
            adapter.notifyDataSetChanged(list1)

            if (data.billList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page.equals("1"))
                    loadMoreView.onLoadFinish(true, false)
                else
                    loadMoreView.onLoadFinish(false, false)
            } else {
                recycler.loadMoreFinish(false, true)
            }
            // The layout is shown once a matching response has been handled.
            llLayout.visibility = View.VISIBLE
            refresh.isRefreshing = false


        }

    }


    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.setRefreshing(false)
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request and the result code must be 666, as set by My_Money_MoveActivity after
        // a successful transfer.
        if (requestCode == 666 && resultCode == 666) {
            page = 1
            data(true)
            setResult(666)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(activity) //取消请求

    }


}
