/*
 * Adds all tab fragments once into one container and switches between them by show and hide, so
 * each fragment keeps its state. The activity is also the Views of its own Presenter and receives
 * the IM token and version answers in onSuccess. select records the current tab, recolours the
 * tabs, loads data and marks the tab as shown.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import io.rong.imkit.RongIM

import kotterknife.bindView

/**
 * The four tabs: orders (Main_One), services (Main_Two), incoming orders (Main_Mi) and me
 * (Main_Four). It opens on the incoming orders; each tab gets its data() when it is shown (the
 * first two only the first time: they page by themselves after that). On start it connects IM
 * and checks for a new version.
 */
class MainActivity : BaseActivity(), Views {
    /**
     * lazy, so findViewById runs only after setContentView. The order of the ids matches the
     * fragments' indices 0 to 3.
     */
    private val tabs by lazy { listOf<TextView>(findViewById(R.id.tab_one), findViewById(R.id.tab_two), findViewById(R.id.tab_mi), findViewById(R.id.tab_four)) }
    private val one = Main_One()
    private val two = Main_Two()
    private val mi = Main_Mi()
    private val four = Main_Four()
    private val fragments = listOf<Fragment>(one, two, mi, four)
    /**
     * shown[i] becomes true once tab i has been selected; only indices 0 and 1 check it.
     */
    private val shown = BooleanArray(4)
    /**
     * Index 2 is mi in fragments, so the first select opens the incoming orders.
     */
    private var current = 2
    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val transaction = supportFragmentManager.beginTransaction()
        for (fragment in fragments) {
            // Each fragment is added and hidden in the same transaction so none appears before
            // select. commitNow applies this right away, before onPostCreate calls select.
            transaction.add(R.id.main_content, fragment).hide(fragment)
        }
        transaction.commitNow()
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        // Both requests are made with false. Their answers come back to onSuccess, where
        // DataBean.type tells them apart.
        presenter.rong_token(this, false)
        presenter.update(this, false)
    }

    /** The tabs' views exist from here on. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        select(current)
    }

    private fun select(index: Int) {
        current = index
        val transaction = supportFragmentManager.beginTransaction()
        // Shows the chosen fragment and hides the rest in one transaction. commitNow completes the
        // switch before data() is called.
        fragments.forEachIndexed { i, fragment -> if (i == index) transaction.show(fragment) else transaction.hide(fragment) }
        transaction.commitNow()
        tabs.forEachIndexed { i, tab -> tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.blue else R.color.font2)) }
        // For example, the first tap on tab 0 calls one.data(true) and later taps call nothing.
        // Tabs 2 and 3 reload on every select.
        when (index) {
            0 -> if (!shown[0]) one.data(true)
            1 -> if (!shown[1]) two.data(true)
            2 -> mi.data()
            3 -> four.data()
        }
        shown[index] = true
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "融云token") {
            RongIM.connect(data.token)
        } else if (data.type == "更新" && data.update!!.update == "Yes") {
            val update = data.update!!
            val dialog = AlertDialog.Builder(this).create()
            dialog.window!!.setGravity(Gravity.CENTER)
            dialog.window!!.setWindowAnimations(R.style.mystyle)
            // show() comes before the window's content is set, because the AlertDialog installs
            // its own layout when it is first shown and would replace content set earlier.
            dialog.show()
            dialog.window!!.setBackgroundDrawableResource(R.color.trans)
            dialog.window!!.setContentView(R.layout.dialog_logout)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.findViewById<TextView>(R.id.dialog_title).text = "发现新版本"
            dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = update.update_log
            dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
            dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
                dialog.dismiss()
                // ACTION_VIEW hands apk_file_url to whatever app handles the URL, such as a
                // browser, to get the new version.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.apk_file_url)))
            }
        }
    }

    /**
     * The type is ignored: every message is toasted.
     */
    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(this, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity so that no answer reaches it after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this)
    }
}
