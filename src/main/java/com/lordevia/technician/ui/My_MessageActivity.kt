/*
 * Shows the user's messages in three tabs, fetched page by page from the presenter and shown in a
 * swipe-refresh list that loads more pages as the user scrolls. The tab position plus one becomes
 * the message type that is requested. The presenter answers through the Views callbacks: onSuccess
 * handles list and delete results, and showToast handles failures. The fields type, page, pos and
 * list1 are shared by the request code, the callbacks and onActivityResult. init must run before
 * data, because the callbacks use the lateinit adapter and loadMoreView that init creates.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.lordevia.technician.R
import com.lordevia.technician.adapter.My_Message_Adapter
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

class My_MessageActivity : BaseActivity(), Views {

    /**
     * Set to this in onCreate; it is the context for views and intents and the tag passed to
     * OkGo.cancelTag.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: My_Message_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView
    private lateinit var dialog: AlertDialog

    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val add: TextView by bindView(R.id.add)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private val tablayout: TabLayout by bindView(R.id.tablayout)

    /**
     * Tab index i maps to message type i + 1, so the third tab requests type 3.
     */
    private val tabList = arrayListOf<String>("系统消息", "Club消息", "订单消息")
    /**
     * Index of the last opened item; onActivityResult later updates that row.
     */
    private var pos = 0
    private var type = 1
    private var page = 1
    private var list1 = ArrayList<DataBean.Message>()
    /**
     * Built with this as its Views, so every result comes back through onSuccess or showToast.
     */
    private val presenter: Presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_message)
        ButterKnife.bind(this)
        activity = this
        // The first load passes ispop true, while refresh and load-more pass false.
        init()
        data(true)
    }

    fun init() {
        back.setOnClickListener {
            finish()
        }
        titleView.text = "消息"
        add.text = "清空已读"
        add.visibility = View.VISIBLE
        add.setOnClickListener {
            // The confirm dialog only opens when at least one message is loaded.
            if (!list1.isEmpty()) {
                delete()
            }
        }

        for (i in tabList.indices) {
            val tab = tablayout.newTab()
            tab.customView = LayoutInflater.from(activity).inflate(R.layout.item_title2, null)
            val view = tab.customView!!.findViewById<TextView>(R.id.title_tv)
            view.text = tabList[i]
            tablayout.addTab(tab)
        }
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<TextView>(R.id.title_tv)!!.isSelected = true
                tab.customView!!.findViewById<View>(R.id.view)!!.isSelected = true
                // Selecting the tab that already matches type does nothing, e.g. position 0 while
                // type is 1; choosing position 2 sets type 3, resets page to 1 and reloads.
                if (tab.position != type - 1) {
                    type = tab.position + 1
                    page = 1
                    data(true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<TextView>(R.id.title_tv)!!.isSelected = false
                tab.customView!!.findViewById<View>(R.id.view)!!.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity) //加载显示的view
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        adapter = My_Message_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Repeated quick taps are ignored. Item type "1" opens a web page, "2" the friends
                // screen and "3" the order detail, each with request code 666, which
                // onActivityResult checks.
                if (ClickUtils.isFastClick()) {
                    pos = position
                    if (list1[pos].type == "1") {
                        startActivityForResult(Intent(activity, WebviewActivity::class.java).putExtra("url", list1[pos].url).putExtra("title", "详情"), 666)
                    } else if (list1[pos].type == "2") {
                        startActivityForResult(Intent(activity, My_Friends_PjActivity::class.java).putExtra("xid", list1[pos].xid).putExtra("qz_id", list1[pos].cid), 666)
                    } else if (list1[pos].type == "3") {
                        // 订单详情
                        startActivityForResult(Intent(activity, Order_XqActivity::class.java).putExtra("pos", pos).putExtra("xid", list1[pos].xid).putExtra("order_id", list1[pos].cid), 666)
                    }
                }
            }
        })
        recycler.adapter = adapter
        // Pull-to-refresh starts again from page 1, and onSuccess then replaces the list.
        refresh.setOnRefreshListener {
            page = 1
            data(false)
        }
        // page is raised before the request; showToast lowers it again if that page fails, so the
        // same page is fetched next time.
        recycler.setLoadMoreListener {
            page++
            data(false)
        }
        dialog = AlertDialog.Builder(activity).create()
    }

    /**
     * type and page go to the presenter as strings, e.g. "2" and "3" for page 3 of the second tab.
     */
    private fun data(ispop: Boolean) {
        presenter.my_message(activity, type.toString(), page.toString(), ispop)
    }

    fun delete(){
        // The layout is set on the window after show, and the buttons are looked up and wired
        // again each time the dialog opens.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pop_tv = dialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        pop_tv.text = "确定要删除？"
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            // On success the presenter answers with the delete type, which reloads the list in
            // onSuccess.
            presenter.my_message_clean(activity, true)
            dialog.dismiss()
        }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            // Page "1" clears list1 so a refresh replaces the rows, while later pages are appended
            // to the ones already shown.
            if (data.page == "1") list1.clear()
            list1.addAll(data.messageList!!)
            adapter.notifyDataSetChanged(list1)
            // An empty batch ends loading with dataEmpty true and hasMore false. The footer shows
            // the first-page state when nothing came at all, and the end state otherwise.
            if(data.messageList!!.isEmpty()){
                recycler.loadMoreFinish(true, false)
                if(data.page == "1"){
                    loadMoreView.onLoadFinish(true, false)
                }else{
                    loadMoreView.onLoadFinish(false, false)
                }
            }else {
                // There is no page-size check, so loading continues until a page comes back empty.
                recycler.loadMoreFinish(false, true)
            }
            refresh.isRefreshing = false
        } else if (data.type == "删除") {
            // After clearing, the first page is fetched again before the server message is shown.
            page = 1
            data(false)
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // The refresh spinner stops for every failure, whatever its type.
        refresh.isRefreshing = false
        // A failed later page is asked for again on the next scroll.
        if (type == "列表" && page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 666) {
            // The item at pos is given status "1" and redrawn whatever resultCode is, as long as
            // the list is not empty.
            if (!list1.isEmpty()) {
                list1[pos].status = "1"
                adapter.notifyItemChanged(pos)
            }
        }
    }

    override fun onDestroy() {
        // Cancels OkGo requests tagged with this activity so no callback runs after it is gone.
        super.onDestroy()
        //在这里统一移除
        OkGo.getInstance().cancelTag(activity)
    }
}
