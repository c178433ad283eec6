/*
 * A fragment that shows a paged list of services, filtered by category tabs, and lets the user
 * delete, publish or unpublish, edit or open each one. init builds the tabs from
 * DataUtils.setServe and wires the list, pull-to-refresh and load-more so that each of them calls
 * data(). data() asks Presenter for one page, and Presenter answers through the Views callbacks:
 * onSuccess on success, branching on data.type, and showToast on failure. pos, page and list1 are
 * shared across all of these, and list indices double as adapter positions and as the pos sent
 * back with delete and status results.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Serve_Adapter
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.DataUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

class Main_Two : Fragment(), Views {
    private lateinit var activity: AppCompatActivity //上下文
    private lateinit var adapter: Serve_Adapter //适配器
    private lateinit var loadMoreView: DefineLoadMoreView
    private var is_request = false
    private val tablayout: TabLayout by bindView(R.id.tablayout1)
    /**
     * Category tabs filled in init; data() reads tabList[pos], so at least one category must exist
     * before a request is made.
     */
    private var tabList = ArrayList<DataBean.Cate>()
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler1)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh1)
    private val serveAdd: TextView by bindView(R.id.serve_add)

    /**
     * Index of the selected tab. onTabSelected compares against it, so only a real change of
     * category resets paging and reloads.
     */
    private var pos = 0
    /**
     * One-based page number, sent as a string. It returns to 1 on a tab change, a refresh or an
     * editor result, rises on load-more, and drops back by one when a later page fails.
     */
    private var page = 1
    /**
     * Rows shown by the adapter. A row's index is passed to delete(), so onSuccess can remove it
     * by the data.pos that comes back.
     */
    private var list1 = ArrayList<DataBean.Serve>()
    private val presenter = Presenter(this)

    /**
     * A single dialog created in init and reused for every confirmation; delete() sets its content
     * again on each show.
     */
    private lateinit var dialog: AlertDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.main_two, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity must be set before init runs, because every view and adapter there is built
        // from it.
        activity = getActivity() as AppCompatActivity
        init()
    }

    fun init() {
        tabList = DataUtils.setServe()
        if (tabList.isNotEmpty()) {
            for (index in 0 until tabList.size) {
                val tab = tablayout.newTab()
                tab.customView = LayoutInflater.from(activity).inflate(R.layout.item_title, null)
                val name = tab.customView!!.findViewById<TextView>(R.id.title)
                // The first tab's indicator is marked by hand because the selection listener is
                // attached only after all tabs are added.
                if (index == 0) {
                    val view = tab.customView!!.findViewById<View>(R.id.view)
                    view.isSelected = true
                }
                name.text = tabList[index].cate_name
                tablayout.addTab(tab)
            }
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val view = tab.customView!!.findViewById<View>(R.id.view)
                    view.isSelected = false
                }
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val view = tab.customView!!.findViewById<View>(R.id.view)
                    view.isSelected = true
                    if (tab.position != pos) {
                        pos = tab.position
                        page = 1
                        data(true)
                    }
                }
            })
        }
        serveAdd.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Request code 666 is paired with result code 666 in onActivityResult, which then
                // reloads from page 1.
                startActivityForResult(
                    Intent(
                        activity,
                        Serve_SelectActivity::class.java
                    ), 666
                )
            }
        }
        //recycler
        val mLayoutManager = LinearLayoutManager(activity)
        recycler.layoutManager = mLayoutManager
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        // The adapter reports actions as label strings: delete, edit, list/delist, and click for
        // detail.
        adapter = Serve_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()) {
                    if (type == "删除") {
                        // An empty status makes the confirm button in delete() call serve_delete
                        // instead of serve_audit.
                        delete(position, list1[position].id.toString(), "", "删除服务", "您确定要删除该服务？")
                    } else if (type == "编辑") {
                        // The service type chooses the editor screen; types other than "0", "1" or
                        // "2" open nothing.
                        when (list1[position].type) {
                            "0" -> {
                                startActivityForResult(
                                    Intent(activity, Serve_Add_OneActivity::class.java)
                                        .putExtra("id", list1[position].id), 666
                                )
                            }
                            "1" -> {
                                startActivityForResult(
                                    Intent(activity, Serve_Add_TwoActivity::class.java)
                                        .putExtra("id", list1[position].id), 666
                                )
                            }
                            "2" -> {
                                startActivityForResult(
                                    Intent(activity, Serve_Add_ThreeActivity::class.java)
                                        .putExtra("id", list1[position].id), 666
                                )
                            }
                        }
                    } else if (type == "上下架") {
                        // Status "1" asks to take the service down by sending "2", and "2" asks to
                        // put it up by sending "1"; any other status shows no dialog.
                        if (list1[position].status == "1") {
                            delete(position, list1[position].id.toString(), "2", "服务下架", "您确定要下架该服务？")
                        } else if (list1[position].status == "2") {
                            delete(position, list1[position].id.toString(), "1", "服务上架", "您确定要上架该服务？")
                        }
                    } else if (type == "点击") {
                        startActivity(
                            Intent(activity, Serve_XqActivity::class.java)
                                .putExtra("id", list1[position].id)
                        )
                    }
                }
            }
        })
        recycler.adapter = adapter

        // A pull-to-refresh reloads page 1 with ispop false, since the refresh spinner already
        // shows progress.
        refresh.setOnRefreshListener {
            page = 1
            data(false)
        }
        recycler.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {//recycler1加载更多监听事件
            override fun onLoadMore() {
                // The page is raised before the request; showToast lowers it again if that request
                // fails, so the same page is asked for next time.
                page++
                data(false)
            }
        })
        tablayout.getTabAt(pos)!!.select()
        val builder = AlertDialog.Builder(activity)
        dialog = builder.create()
    }

    fun delete(pos: Int, id: String, status: String, title_info: String, text_info: String) {
        // Gravity and animation are set before show(); the content layout, background and size
        // follow it.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = title_info
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = text_info
        // Listeners are attached again on every call, so they capture this call's pos, id and
        // status.
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            if (status == ""){
                presenter.serve_delete(activity, pos, id, false)
            } else if (status == "1" || status == "2"){
                presenter.serve_audit(activity, pos, status, id, false)
            }
            dialog.dismiss()
        }
    }

    fun data(ispop: Boolean) {
        // Requests the current page for the selected tab's category; ispop is passed through
        // unchanged to the presenter.
        presenter.serve_lb(
            activity, tabList[pos].cate_id.toString(), page.toString(), ispop
        )
    }

    override fun onSuccess(data: DataBean) {
        when (data.type) {
            "列表" -> {
                // Page "1" replaces the list and later pages append to it. For example, 10 rows
                // from page 1 and then 10 from page 2 leave 20 rows.
                if (data.page == "1") {
                    list1.clear()
                }
                list1.addAll(data.serveList!!)
                adapter.notifyDataSetChanged(list1)
                // An empty page ends load-more. The footer shows a different state for an empty
                // first page than for the end of a longer list.
                if (data.serveList!!.isEmpty()) {
                    recycler.loadMoreFinish(true, false)
                    if (data.page == "1") {
                        loadMoreView.onLoadFinish(true, false)
                    } else {
                        loadMoreView.onLoadFinish(false, false)
                    }
                } else {
                    // A page with rows leaves load-more open, so the next scroll asks for the
                    // following page.
                    recycler.loadMoreFinish(false, true)
                }
                refresh.isRefreshing = false
            }
            "删除" -> {
                // The presenter sends back the row position it was given, which keeps list1 and
                // the adapter in step when the item is removed.
                list1.removeAt(data.pos!!)
                adapter.notifyItemRemoved(data.pos!!)
                ToastUtils.showShortToastSafe(activity, data.msg)
            }
            "上下架" -> {
                // A successful status change also removes the row from the list on screen.
                list1.removeAt(data.pos!!)
                adapter.notifyItemRemoved(data.pos!!)
                ToastUtils.showShortToastSafe(activity, data.msg)
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // Every failure stops the refresh spinner, whatever request it came from.
        refresh.isRefreshing = false
        // A failed later page is asked for again on the next scroll.
        if (type == "列表" && page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666, so editors that close without that result leave the list as it
        // is.
        if (resultCode == 666 && requestCode == 666) {
            page = 1
            data(true)
        }
    }
}
