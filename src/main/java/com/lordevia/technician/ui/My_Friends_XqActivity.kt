/*
 * Shows the detail of one friend-circle post, with a looping video, shop name, title, like count
 * and comment count, plus an optional link to a linked goods item. onCreate reads qz_id from the
 * intent and asks the Presenter to load it. The Presenter answers through the Views callbacks:
 * onSuccess fills the screen and starts playback, and showToast shows messages. The comment
 * buttons use qz_id, and the goods link uses goods_id, which only onSuccess sets.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotterknife.bindView

/**
 * 功能：朋友圈详情
 */

class My_Friends_XqActivity : BaseActivity(), Views {

    private lateinit var activity: AppCompatActivity

    /**
     * Post id read from the intent in init(), then sent to the Presenter and to the comment
     * screen.
     */
    private var qz_id = ""


    private val back1: ImageView by bindView(R.id.back1)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val name: TextView by bindView(R.id.name)
    private val linkGood: TextView by bindView(R.id.link_good)
    private val llLink: LinearLayout by bindView(R.id.ll_link)

    /**
     * Stays empty until onSuccess receives a non-blank goods id, so the link opens with "" before
     * then.
     */
    private var goods_id = ""
    private val tvZan: TextView by bindView(R.id.tv_zan)
    private val tvPl: TextView by bindView(R.id.tv_pl)
    private val ivPl: ImageView by bindView(R.id.iv_pl)
    private val detailPlayer: StandardGSYVideoPlayer by bindView(R.id.detail_player)


    private val presenter: Presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the layout flags below, this lets the content draw under a translucent
        // status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.my_friends_xq)
        val window = getWindow()
        val decorView = window.getDecorView()
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity = this
        ButterKnife.bind(this)
        // init() must run before data(), because data() sends the qz_id that init() reads.
        init()
        data()

    }

    private fun init() {
        qz_id = intent.getStringExtra("qz_id")

        // The player's built-in title, back and fullscreen controls are hidden, and the screen's
        // own back button is used.
        detailPlayer.titleTextView.visibility = View.GONE
        detailPlayer.backButton.visibility = View.GONE
        detailPlayer.fullscreenButton.visibility = View.GONE

        detailPlayer.setLooping(true)
        detailPlayer.setIsTouchWiget(false)


        back1.setOnClickListener {
            onBackPressed()
        }

        ivPl.setOnClickListener {
            // Each click handler starts its screen only when ClickUtils.isFastClick() returns
            // true.
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_Friends_PjActivity::class.java)
                        .putExtra("qz_id", qz_id)
                        .putExtra("xid", ""))
            }
        }
        tvPl.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, My_Friends_PjActivity::class.java)
                        .putExtra("qz_id", qz_id)
                        .putExtra("xid", ""))
            }
        }

        llLink.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(Intent(activity, Serve_XqActivity::class.java)
                        .putExtra("id", goods_id))
            }
        }
    }

    private fun data() {
        presenter.my_friends_xq(activity, qz_id, true)
    }

    override fun onPause() {
        super.onPause()
        detailPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        detailPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(activity)
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {

        // Clears the player's callbacks before leaving the screen.
        detailPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }


    override fun onSuccess(data: DataBean) {
        // Only results of type "详情" are handled, and any other type is ignored.
        if (data.type == "详情") {
            detailPlayer.setUp(data.friend!!.video, true, null)
            detailPlayer.startPlayLogic()
            name.text = data.friend!!.shop_name
            titleTv.text = data.friend!!.title
            tvZan.text = data.friend!!.zan
            tvPl.text = data.friend!!.pl_num
            // A blank goods id hides the link row, while any other value shows it and stores the
            // id for the link click.
            if (StringUtils.isSpace(data.friend!!.goods_id)) {
                llLink.visibility = View.GONE
            } else {
                llLink.visibility = View.VISIBLE
                goods_id = "${data.friend!!.goods_id}"
                linkGood.text = data.friend!!.goods_title
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }
}
