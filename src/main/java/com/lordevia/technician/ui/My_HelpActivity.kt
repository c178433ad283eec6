/*
 * Shows the help centre as a pull-to-refresh list of help entries, loaded through the presenter
 * with ispop true on create and false on refresh. Results come back through the Views callbacks.
 * onSuccess handles only the "列表" type: it replaces list1, hands it to the adapter, keeps
 * data.text as phone and stops the spinner. Tapping an entry opens WebviewActivity with that
 * entry's url. The header action opens My_FeedbackActivity with phone once a load has filled it.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Help_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * @帮助中心
 */
class My_HelpActivity :BaseActivity(), Views {

    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val add: TextView by bindView(R.id.add)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private val refresh:SwipeRefreshLayout by bindView(R.id.refresh)
    private lateinit var adapter: Help_Adapter
    /**
     * Each "列表" result replaces this list rather than appending to it. The item listener reads it
     * by position, so it must match what the adapter last received.
     */
    private var list1:ArrayList<DataBean.Help> = ArrayList()
    private val presenter=Presenter(this@My_HelpActivity)
    /**
     * Starts empty and is overwritten from data.text on every list result, then sent as the
     * "phone" extra.
     */
    private var phone=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_help)
        ButterKnife.bind(this)
        activity = this
        init()
        data(true)
    }

    fun init(){
        back.setOnClickListener {
            finish()
        }
        add.text="问题反馈"
        add.visibility=View.VISIBLE
        add.setOnClickListener {
            // The tap is ignored unless ClickUtils.isFastClick() returns true and
            // StringUtils.isSpace(phone) returns false.
            if (ClickUtils.isFastClick()&&!StringUtils.isSpace(phone)){
                startActivity(Intent(activity,My_FeedbackActivity::class.java).putExtra("phone",phone))
            }
        }
        title.text="帮助中心"
        recycler.layoutManager=LinearLayoutManager(activity)
        val listener= object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if (ClickUtils.isFastClick()){
                    startActivity(Intent(activity,WebviewActivity::class.java)
                            .putExtra("title","问题详情")
                            .putExtra("url",list1[position].url))
                }
            }
        }
        adapter= Help_Adapter(activity,listener)
        recycler.adapter=adapter
        refresh.setOnRefreshListener {
            data(false)
        }
    }

    private fun data(ispop: Boolean){
        presenter.my_help(activity,ispop)
    }


    override fun onSuccess(data: DataBean) {
        when(data.type){
            "列表"->{
                    // The !! throws if a "列表" response arrives without helpList.
                    list1=data.helpList!!
                    adapter.notifyDataSetChanged(list1)
                    phone=data.text.toString()
                    // The spinner is cleared both here and in showToast, so a refresh ends whether
                    // the call succeeds or reports a message.
                    refresh.isRefreshing=false
            }
        }
    }

    override fun showToast(type: String, msg: String) {
     ToastUtils.showShortToastSafe(activity, msg)
        refresh.isRefreshing=false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, so pending calls are dropped when the
        // screen closes.
        OkGo.getInstance().cancelTag(activity)
    }
}
