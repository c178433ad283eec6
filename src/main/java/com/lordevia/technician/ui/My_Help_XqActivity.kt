/*
 * Shows a help question's detail screen. It inflates my_help_xq, makes the back arrow call
 * finish() and sets a fixed header title. As a Views implementation, it takes no action in
 * onSuccess for any DataBean type, while showToast shows messages as short toasts. onDestroy
 * cancels OkGo requests tagged with this activity.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * @个人中心-帮助-问题详情
 */
class My_Help_XqActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val info: TextView by bindView(R.id.info)
    private val presenter=Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_help_xq)
        ButterKnife.bind(this)
        // This lateinit field must be set before showToast or onDestroy read it, otherwise access
        // throws.
        activity = this
        init()

    }

    private fun init(){
        back.setOnClickListener {
            finish()
        }
        title.text="问题详情"
    }

    override fun onSuccess(data: DataBean) {
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
    }
}
