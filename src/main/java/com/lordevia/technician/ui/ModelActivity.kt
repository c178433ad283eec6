/*
 * Screen that shows the model layout and acts as the view for a Presenter, which is built when the
 * activity is constructed, with the activity as its callback target. Presenter messages appear as
 * short toasts, with the type argument ignored, and OkGo requests tagged with this activity are
 * cancelled on destroy.
 */
package com.lordevia.technician.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

class ModelActivity : BaseActivity(), Views {


    private lateinit var activity: AppCompatActivity
    private val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.model)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init(){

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
