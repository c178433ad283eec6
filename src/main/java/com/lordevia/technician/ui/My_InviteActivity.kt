/*
 * Shows the technician's invite code, their own profile and a paged list of the people they
 * invited, with a drop-down filter for all, merchants or users. init wires the views, the copy
 * button, the load-more footer and a PopupWindow, and then data asks the presenter for one page.
 * The presenter gets this activity as its Views, and the reply comes back through onSuccess or
 * showToast. type and page are shared by the filter popup, the scroll listener and the callbacks.
 * A page-one reply resets the header and list, and each later page is appended.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.My_Invite_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.ClipboardUtils
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

class My_InviteActivity: BaseActivity(),Views {
    private lateinit var activity: AppCompatActivity
    private var adapter: My_Invite_Adapter? = null
    private var loadMoreView: DefineLoadMoreView? = null
    private var popWnd: PopupWindow? = null
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val info: TextView by bindView(R.id.info)
    private val copy: TextView by bindView(R.id.copy)
    /**
     * Filled from the page-one reply; the copy button puts this text on the clipboard.
     */
    private var codes: String = ""
    private val myPerson: LinearLayout by bindView(R.id.my_person)
    private val face: CircleImageView by bindView(R.id.face)
    private val name: TextView by bindView(R.id.name)
    private val time: TextView by bindView(R.id.time)
    /**
     * Totals from the page-one reply, kept as strings so the filter labels can be rebuilt each
     * time the popup opens.
     */
    private var count: String = ""
    private var user_count: String = ""
    private var shop_count: String = ""
    private val numbers: TextView by bindView(R.id.numbers)
    private val llSelect: LinearLayout by bindView(R.id.ll_select)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    /**
     * Holds every page loaded so far for the current filter; it is cleared only when page 1 comes
     * back.
     */
    private var list1: ArrayList<DataBean.Technician> = ArrayList()
    private val presenter = Presenter(this)
    /**
     * Filter sent to the presenter: "" means all, "1" means users and "2" means merchants,
     * matching the popup's labels.
     */
    private var type: String = ""
    /**
     * One-based page index; a filter change resets it to 1, and each load-more adds 1.
     */
    private var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_invitie)
        ButterKnife.bind(this@My_InviteActivity)
        activity = this
        // init must run before data, because data dereferences popWnd, which init creates.
        init()
        data(true)
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "我的邀请"
        copy.setOnClickListener {
            ClipboardUtils.copyText(activity, codes)
            // The toast shows only when the clipboard holds non-blank text equal to codes, so a
            // blank code copies silently.
            if (!StringUtils.isSpace(ClipboardUtils.getText(activity).toString()) && codes == ClipboardUtils.getText(activity).toString()) {
                ToastUtils.showShortToastSafe(activity, "复制成功")
            }
        }
        llSelect.setOnClickListener { type() }
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        adapter = My_Invite_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                ClickUtils.isFastClick()
            }

        })
        recycler.adapter = adapter
        // Each scroll to the footer asks for the next page; for example, page 2 becomes 3 and is
        // requested without the loading flag.
        recycler.setLoadMoreListener {
            //刷新相关
            page += 1
            data(false)
        }
        popWnd = PopupWindow(activity)
        popWnd?.isTouchable = true
        popWnd?.setOnDismissListener { }
    }

    //筛选类型
    fun type() {
        popWnd!!.isOutsideTouchable = false
        popWnd!!.isFocusable = false
        // The content view is inflated again on every open, so the labels pick up the latest
        // totals.
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_invite, null, false)
        popWnd!!.contentView = view
        popWnd!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWnd!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWnd!!.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.trans))
        popWnd!!.animationStyle = 0
        val view_type: View = view.findViewById(R.id.view_type)
        val one: TextView = view.findViewById(R.id.one)
        // Labels read like 全部(12), using the totals from the last page-one reply.
        one.text = "全部(" + count + ")"
        one.setOnClickListener {
            numbers.text = "全部(" + count + ")"
            // Choosing a filter restarts at page 1, so onSuccess clears the old list before adding
            // the new rows.
            type = ""
            page = 1
            data(true)
        }
        val two: TextView = view.findViewById(R.id.two)
        two.text = "商户(" + shop_count + ")"
        two.setOnClickListener {
            numbers.text = "商户(" + shop_count + ")"
            type = "2"
            page = 1
            data(true)
        }
        val three: TextView = view.findViewById(R.id.three)
        three.text = "用户(" + user_count + ")"
        three.setOnClickListener {
            numbers.text = "用户(" + user_count + ")"
            type = "1"
            page = 1
            data(true)
        }

        // Marks the option that matches the current filter as selected.
        if (type == "") {
            one.isSelected = true
        } else if (type == "1") {
            three.isSelected = true
        } else if (type == "2") {
            two.isSelected = true
        }
        // view_type fills the popup's content view, so a tap on it closes the popup without
        // changing the filter.
        view_type.setOnClickListener {
            popWnd!!.dismiss()
        }
        // Opens directly below the filter row.
        popWnd!!.showAsDropDown(llSelect, 0, 0)
    }

    private fun data(ispop: Boolean) {
        presenter.my_invite(activity, type, page.toString(), ispop)
        // Closes the filter popup once a new request has been sent.
        if (popWnd!!.isShowing()) {
            popWnd!!.dismiss()
        }
    }

    override fun onSuccess(data: DataBean) {
        // Only replies tagged 邀请 update the screen; any other type is ignored.
        when (data.type) {
            "邀请" -> {
                // The header is refreshed only from page 1, so later pages leave the code, profile
                // and totals alone.
                if (data.page == "1") {
                    codes = data.codes.toString()
                    info.text = codes
                    // The profile row is shown only when a registration time is present.
                    if (!StringUtils.isSpace(data.technician!!.create_time)) {
                        GlideUtils.setValue(activity, data.technician!!.face, face)
                        name.text = data.technician!!.name
                        time.text = "注册时间：" + data.technician!!.create_time
                        myPerson.visibility = View.VISIBLE
                    }
                    count = data.technician!!.count.toString()
                    user_count = data.technician!!.user_count.toString()
                    shop_count = data.technician!!.shop_count.toString()
                    // Re-labels the counter for the active filter with the fresh totals.
                    if (type == "") {
                        numbers.text = "全部(" + count + ")"
                    } else if (type == "1") {
                        numbers.text = "用户(" + user_count + ")"
                    } else if (type == "2") {
                        numbers.text = "商户(" + shop_count + ")"
                    }
                    list1.clear()
                }
                list1.addAll(data.technicianList!!)
                adapter!!.notifyDataSetChanged(list1)
                // An empty page ends load-more as data-empty with nothing more to load. The footer
                // is then told whether the whole list is empty (page 1) or has simply reached its
                // end.
                if (data.technicianList!!.isEmpty()) {
                    recycler.loadMoreFinish(true, false)
                    if (data.page == "1") {
                        loadMoreView!!.onLoadFinish(true, false)
                    } else {
                        loadMoreView!!.onLoadFinish(false, false)
                    }
                } else {
                    // A non-empty page keeps load-more enabled, so scrolling to the footer asks
                    // for page + 1.
                    recycler.loadMoreFinish(false, true)
                }
                // The main layout stays hidden until the first successful reply arrives.
                llLayout.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Only msg is shown; the s argument is not used here.
     */
    override fun showToast(s: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page -= 1
            // For example, if page 3 fails, page goes back to 2, and the next scroll asks for 3
            // again. A page-1 failure leaves page and the list as they are.
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests whose tag is this activity, then closes the popup before the
        // window goes away.
        OkGo.getInstance().cancelTag(activity)
        popWnd!!.dismiss()
    }

}
