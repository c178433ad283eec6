/*
 * Shows a paged list of orders that scrolls to load more and can be pulled to refresh, fetched
 * through Presenter.order_lb with the fixed argument "4". The shared page counter drives every
 * request: pull-to-refresh resets it to 1, load-more increments it, and data() sends whatever
 * value it holds. onSuccess clears or appends to list1 depending on the returned page and updates
 * the load-more footer, while showToast stops the spinner and steps page back after a failed later
 * page. Tapping a row opens Order_XqActivity for that row's order_id.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Order_Adapter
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

/**
*
* 我的 已成交订单
*/


class My_OrderActivity : BaseActivity(), Views{

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    /**
     * One-based page number sent to the server; it is changed before each request, so it names the
     * page currently being fetched.
     */
    private var page:Int=1

    /**
     * Click positions index into this list, so it must hold exactly the rows handed to the adapter
     * in onSuccess.
     */
    private var list1:ArrayList<DataBean.Order> = ArrayList() //订单数据
    private lateinit var adapter: Order_Adapter //适配器
    private lateinit var loadMoreView: DefineLoadMoreView
    private lateinit var activity: AppCompatActivity

    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_title)
        ButterKnife.bind(this)
        activity=this
        init()

        data()

    }


    /**
     * 初始化
     */
    fun init() {
        back.setOnClickListener {//返回
            finish()
        }
        title.text="已成交订单"

        //初始化recycler
        recycler.layoutManager= LinearLayoutManager(activity)
        //设置加载更多样式
        loadMoreView = DefineLoadMoreView(activity)
        //需要在Recycler 设置LoadMoreView 之前添加FooterView：
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        //适配器
        adapter=Order_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (type=="点击"){
                    if (ClickUtils.isFastClick())
                        // The detail screen opens only when ClickUtils.isFastClick() returns true;
                        // position must lie within list1 or the index throws.
                        startActivity(Intent(activity, Order_XqActivity::class.java).putExtra("pos",position).putExtra("xid","").putExtra("order_id",list1[position].order_id))
                }
            }
        })
        recycler.setAdapter(adapter)


        //下拉刷新
        refresh.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Setting page to 1 before the request makes the response carry page "1", which is
                // what lets onSuccess clear the old rows.
                page=1
                data()
            }
        })

        //上拉加载
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                // The increment happens before the request; showToast undoes it if that page
                // fails.
                page++
                data()
            }
        })


    }

    /**
     * 请求数据
     */
    private fun data() {
        // The page goes as a string, and onSuccess compares the echoed data.page with "1".
        presenter.order_lb(activity,"4",page.toString(),false)
    }


    override fun onSuccess(data: DataBean) {
        // Responses of any other type are ignored here, including leaving the refresh spinner
        // running.
        if (data.type=="列表"){
            if (data.page=="1") list1.clear()//刷新数据 清空之前列表数据
            // orderList is forced non-null, so a list response without it throws.
            list1.addAll(data.orderList!!)
            adapter.notifyDataSetChanged(list1)//刷新数据
            if (data.orderList!!.isEmpty()) {
                // SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore): an empty page ends
                // loading more.
                recycler.loadMoreFinish(true,false)
                // The footer is told whether the empty result is the first page (nothing at all)
                // or a later page (end of list).
                if (data.page=="1"){
                    loadMoreView.onLoadFinish(true,false)
                }else{
                    loadMoreView.onLoadFinish(false,false)
                }

            }else{
                // A non-empty page means more may follow, so scrolling to the end triggers the
                // next page.
                recycler.loadMoreFinish(false,true)
            }

            refresh.isRefreshing=false
        }
    }
    /**
     * 错误
     */
    override fun showToast(type: String, msg:String) {
        ToastUtils.showShortToastSafe(activity,msg)
        refresh.isRefreshing=false
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            // For example, if page 3 fails, page returns to 2 and the next scroll increments it
            // back to 3.
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity so no callback reaches the closed
        // screen.
        OkGo.getInstance().cancelTag(activity)
    }
}
