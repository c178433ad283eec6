/*
 * Shows a tabbed, paged list of orders. Tabs come from DataUtils.setOrder. Changing tab, pulling
 * to refresh or scrolling to the end sets page and calls data, which asks Presenter.order_lb for
 * the current tab's cate_id and page. Results come back through the Views callbacks: onSuccess
 * clears the list on page "1", appends the new rows, and tells the recycler and footer whether
 * more pages exist. Every fetch reads pos and page, so both must be set before data is called.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.google.android.material.tabs.TabLayout
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Order_Adapter
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.DataUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.util.ArrayList

import kotterknife.bindView

class Main_One : Fragment(), Views {
    /**
     * Index into tabList for the tab whose orders are shown; data reads it to pick the cate_id.
     */
    private var pos = 0

    private val tablayout: TabLayout by bindView(R.id.tablayout)
    private var tabList = ArrayList<DataBean.Cate>()

    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private lateinit var adapter: Order_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView

    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    /**
     * One-based page number. Tab changes and pull-to-refresh set it back to 1, and load-more adds
     * 1 before each fetch.
     */
    private var page = 1

    /**
     * All rows fetched so far across pages. Its indexes match the adapter rows, so onItemClick and
     * onActivityResult use adapter positions directly.
     */
    private var list1 = ArrayList<DataBean.Order>()

    private val presenter = Presenter(this)

    private val call: ImageView by bindView(R.id.call)

    private lateinit var activity: AppCompatActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_one, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Cached here because init and every later fetch use it as the context.
        activity = getActivity() as AppCompatActivity
        init()
    }

    fun init() {
        tabList = DataUtils.setOrder()
        if (tabList.isNotEmpty()) {
            for (i in tabList.indices) {
                val tab = tablayout.newTab()
                tab.customView = LayoutInflater.from(activity).inflate(R.layout.item_title, null)
                val view = tab.customView!!.findViewById<TextView>(R.id.title)
                view.text = tabList[i].cate_name
                tablayout.addTab(tab)
            }

            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val view = tab.customView!!.findViewById<View>(R.id.view)
                    view.isSelected = true
                    // Only a real tab change resets paging and refetches. It passes true to data,
                    // while refresh and load-more pass false.
                    if (tab.position != pos) {
                        pos = tab.position
                        page = 1
                        data(true)
                    }

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val view = tab.customView!!.findViewById<View>(R.id.view)
                    view.isSelected = false
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
        }

        recycler.setLayoutManager(LinearLayoutManager(activity))

        loadMoreView = DefineLoadMoreView(activity)
        // The same view serves as the list footer and as the load-more indicator, so onSuccess
        // updates both through loadMoreView.
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        val listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    // Request code 888 and the row position travel out with the intent.
                    // onActivityResult matches the code and reads "pos" back to drop that row.
                    startActivityForResult(Intent(activity, Order_XqActivity::class.java)
                            .putExtra("pos", position).putExtra("xid", "").putExtra("order_id",
                                    list1[position].order_id), 888)
                }
            }
        }
        adapter = Order_Adapter(activity, listener)
        recycler.setAdapter(adapter)
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                data(false)
            }
        })

        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                page += 1
                data(false)
            }
        })

        call.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickUtils.isFastClick()) {
                    startActivity(Intent(activity, Order_CallActivity::class.java))
                }
            }
        })

        // Selects the tab at pos, which is 0 unless it was changed earlier.
        tablayout.getTabAt(pos)!!.select()
    }

    fun data(ispop: Boolean) {
        // The cate_id of the selected tab and the page number go out as strings, with ispop passed
        // through unchanged.
        presenter.order_lb(activity, tabList[pos].cate_id.toString(), page.toString(), ispop)
    }

    override fun onSuccess(data: DataBean) {
        // Only responses of this type are handled; any other type is ignored here.
        if (data.type == "列表") {
            // On the first page, old rows are discarded. Later pages append: for example, page 2
            // with 10 rows after page 1 with 10 rows leaves 20 in list1.
            if (data.page == "1") {
                list1.clear()
            }
            list1.addAll(data.orderList!!)
            adapter.notifyDataSetChanged(list1)

            // An empty page means there is nothing more to load. The footer gets true only when
            // the very first page came back empty, so it can show an empty state rather than an
            // end-of-list state.
            if (data.orderList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false)
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false)
                } else {
                    loadMoreView.onLoadFinish(false, false)
                }
            } else {
                recycler.loadMoreFinish(false, true)
            }
            refresh.setRefreshing(false)
        }
    }

    /**
     * Failures and messages show as a short toast. The refresh spinner is also stopped here,
     * because onSuccess is not called for them.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        refresh.setRefreshing(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 888 matches the request sent from onItemClick. On result 666, the row at the "pos"
        // extra that was sent out is removed locally, with no refetch.
        if (requestCode == 888 && resultCode == 666) {
            list1.removeAt(data!!.getIntExtra("pos", 0))
            adapter.notifyItemRemoved(data.getIntExtra("pos", 0))
        }
    }
}
