/*
 * Shows a technician's profile page: a header of stats and five tabbed fragments in a ViewPager.
 * onCreate builds the tabs in init and then calls data(true), which asks the Presenter for the
 * page data. The Presenter answers through the Views callbacks: onSuccess fills the header and
 * hands the data to the profile and photo fragments, while showToast reports a message. Each path
 * stops the refresh spinner. Pull-to-refresh and a matching result from the edit screen reload the
 * data. onDestroy cancels OkGo requests tagged with the activity.
 */
package com.lordevia.technician.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lordevia.technician.R
import com.lordevia.technician.adapter.ViewpagerAdapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.views.Views
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import kotterknife.bindView

class My_InfoActivity : BaseActivity(), Views {

    /**
     * Holds this activity for use as a context and as the OkGo cancel tag. It is assigned in
     * onCreate before anything reads it, because reading a lateinit early throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity

    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val appbar: AppBarLayout by bindView(R.id.appbar)
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)


    private val face: CircleImageView by bindView(R.id.face)
    private val rank: ImageView by bindView(R.id.rank)
    private val name: TextView by bindView(R.id.name)
    private val introduce: TextView by bindView(R.id.introduce)
    private val fans: TextView by bindView(R.id.fans)
    private val orderNumber: TextView by bindView(R.id.order_number)
    private val serveNumber: TextView by bindView(R.id.serve_number)
    private val rateNumber: TextView by bindView(R.id.rate_number)

    private val tablayout: TabLayout by bindView(R.id.tablayout)
    private val viewpager: ViewPager by bindView(R.id.viewpager)
    /**
     * Titles are paired by index with the fragments added in init, so both orders must agree. If
     * the two sizes differ, all of the tab and pager setup is skipped.
     */
    private val tabList = arrayListOf("服务", "简介", "相册", "评价", "Club")
    private lateinit var adapter: ViewpagerAdapter
    private var fragmentlist = ArrayList<Fragment>()
    private val edit: TextView by bindView(R.id.edit)


    private lateinit var serve: My_Info_Serve
    private lateinit var profile: My_Info_Profile
    private lateinit var photo: My_Info_Photo
    private lateinit var pl: My_Info_Pl
    private lateinit var friend: My_Info_Friends

    /**
     * Built with this activity as its Views, so its results come back through onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_info)
        ButterKnife.bind(this)
        // Must come before init and data, since both use activity.
        activity = this
        init()
        data(true)
    }

    private fun init() {
        back.setOnClickListener {
            finish()
        }
        titleView.text = "个人主页"

        // The offset is 0 when the app bar is fully expanded and negative as it collapses. For
        // example, an offset of -120 disables pull-to-refresh, so the gesture is only live at the
        // top.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
            refresh.isEnabled = i >= 0
        })

        serve = My_Info_Serve()
        fragmentlist.add(serve)
        profile = My_Info_Profile()
        fragmentlist.add(profile)
        photo = My_Info_Photo()
        fragmentlist.add(photo)
        pl = My_Info_Pl()
        fragmentlist.add(pl)
        friend = My_Info_Friends()
        fragmentlist.add(friend)
        if (tabList.size == fragmentlist.size) {
            adapter = ViewpagerAdapter(supportFragmentManager, fragmentlist)
            viewpager.adapter = adapter
            // A limit of 5 covers the 4 other pages, so no page fragment is torn down when
            // switching tabs, and the held fragment fields keep their views.
            viewpager.offscreenPageLimit = tabList.size
            tablayout.setupWithViewPager(viewpager)
            for (i in 0 until tabList.size) {
                // setupWithViewPager has just created one tab per adapter page, so each index in
                // range has a tab.
                val tabAt = tablayout.getTabAt(i)!!
                tabAt.customView = LayoutInflater.from(activity).inflate(R.layout.item_title1, null)
                val tabTitle = tabAt.customView!!.findViewById<TextView>(R.id.title_tv)
                // The listener below is added after tab 0 is already selected and gets no callback
                // for it. So only tab 0's indicator is marked here by hand.
                if (i == 0) {
                    val indicator = tabAt.customView!!.findViewById<View>(R.id.view)
                    indicator.isSelected = true
                }
                tabTitle.text = tabList[i]
            }
            // 设置TabLayout的点击事件
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val tabTitle = tab.customView!!.findViewById<View>(R.id.title_tv)
                    tabTitle.isSelected = true
                    val indicator = tab.customView!!.findViewById<View>(R.id.view)
                    indicator.isSelected = true
                    // false jumps straight to the page without a scroll animation.
                    viewpager.setCurrentItem(tab.position, false)
                }

                // Clears both highlights so that only the newly selected tab shows them.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val tabTitle = tab.customView!!.findViewById<View>(R.id.title_tv)
                    tabTitle.isSelected = false
                    val indicator = tab.customView!!.findViewById<View>(R.id.view)
                    indicator.isSelected = false
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
        }

        edit.setOnClickListener {
            // The edit screen opens only when ClickUtils.isFastClick() returns true.
            if (ClickUtils.isFastClick()) {
                // Request code 666 is the one checked in onActivityResult.
                startActivityForResult(Intent(activity, My_Info_XgActivity::class.java), 666)
            }
        }

        refresh.setOnRefreshListener {
            data(false)
        }

    }

    /**
     * Passes the flag straight to my_home. The first load and a returning edit pass true, while
     * pull-to-refresh passes false.
     */
    fun data(ispop  :Boolean) {
        presenter.my_home(activity,ispop)
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(data: DataBean) {
        when (data.type) {
            "个人主页" -> {
                GlideUtils.setValue(activity, data.technician!!.face, face)
                name.text = data.technician!!.shop_name
                GlideUtils.setValue(activity, data.technician!!.level_img, rank)
                introduce.text = data.technician!!.level_name
                // The count sits above its label on two lines, e.g. 12 becomes "12", a line break,
                // then the label.
                fans.text = data.technician!!.fensi.toString() + "\n粉丝数"
                orderNumber.text = data.technician!!.order_num
                serveNumber.text = data.technician!!.count_fuwu
                // For example, an hpl of 98 shows as "98%".
                rateNumber.text = data.technician!!.hpl.toString() + "%"

                // Either tab may not have made its views yet: each takes its data when it does.
                profile.desc = data.technician!!.desc
                photo.list = data.list_img!!
                if (photo.view != null) photo.data()
                // The header stays hidden until the first successful load.
                llLayout.visibility = View.VISIBLE
                refresh.isRefreshing = false
            }
        }
    }


    override fun showToast(type: String, msg: String) {
        // The error path also stops a running pull-to-refresh spinner.
        refresh.isRefreshing = false
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666. The page reloads, and 666 is passed on to this activity's own
        // caller.
        if (requestCode == 666 && resultCode == 666) {
            data(true)
            setResult(666)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every OkGo request tagged with this activity, so no callback reaches the views
        // after destruction.
        OkGo.getInstance().cancelTag(activity)
    }
}
