/*
 * Shows the business data screen with a title and a back button that closes it. It implements
 * Views so a Presenter can report back: onSuccess ignores every result, and showToast shows each
 * message as a short toast. onDestroy cancels OkGo requests tagged with the activity.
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
 * 经营数据
 */
class My_ChartActivity : BaseActivity(),Views {
    private lateinit var activity: AppCompatActivity

    //返回
    private val back: ImageView by bindView(R.id.back)

    //标题
    private val title: TextView by bindView(R.id.title)
    /**
     * Built with this as its Views, so any results would arrive in onSuccess.
     */
    private val presenter = Presenter(this)

   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       setContentView(R.layout.my_chart)
       ButterKnife.bind(this)
       activity=this
       init()
   }
   private fun init(){
       back.setOnClickListener {
           finish()
       }
       title.text="经营数据"

   }
    /**
     * Every result is ignored here.
     */
    override fun onSuccess(data: DataBean) {
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo request tagged with this activity.
        OkGo.getInstance().cancelTag(activity)
    }
}
