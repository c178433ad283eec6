/*
 * Runs the screen where the user enters a new mobile number, requests a verification code for it
 * and submits the number with the code to change the account's number. Both taps go through
 * Presenter, which answers through the Views callbacks onSuccess and showToast. Each answer
 * carries a type string that says which request it belongs to. When the code request succeeds, a
 * 60-second countdown runs on the request button. When the change succeeds, the screen returns
 * result 666 and closes. A failure re-enables whichever button started that request, and onDestroy
 * stops pending requests and the countdown.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.RegexUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class My_Mobile1Activity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val mobile: EditText by bindView(R.id.mobile)
    private val yzm: EditText by bindView(R.id.yzm)
    private val get: TextView by bindView(R.id.get)
    /**
     * Set from data.text when the code request succeeds, and cleared back to empty when the
     * countdown finishes.
     */
    private var scode = ""
    private val sure: TextView by bindView(R.id.sure)
    /**
     * Built with this activity as its Views, so every request result comes back through onSuccess
     * or showToast below.
     */
    private val presenter = Presenter(this)
    /**
     * Kept in a field so that onDestroy can cancel a countdown that is still running.
     */
    private var timer: CountDownTimer? = null
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_mobile1)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "更换手机号"

        get.setOnClickListener {
            if (StringUtils.isSpace(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                return@setOnClickListener
            }
            // The button stays disabled after this call. It is re-enabled either by showToast on
            // failure or by the countdown's onFinish.
            presenter.get_yzm(activity, mobile.text.toString().trim(), "2", true)
            get.isEnabled = false
        }

        sure.setOnClickListener {
            // The form is checked and submitted only when ClickUtils.isFastClick() returns true;
            // otherwise the tap does nothing.
            if (ClickUtils.isFastClick()) {
                if (StringUtils.isSpace(mobile.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入手机号")
                    return@setOnClickListener
                }
                if (!RegexUtils.isMobileExact(mobile.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                    return@setOnClickListener
                }
                if (StringUtils.isSpace(yzm.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入验证码")
                    return@setOnClickListener
                }
                presenter.my_xg_mobile(activity, mobile.text.toString().trim(), yzm.text.toString().trim(), true)
                // Disabled so the change cannot be submitted twice. Only a failure reported
                // through showToast enables it again, because success closes the screen.
                sure.isEnabled = false
            }
        }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "验证码") {
            scode = data.text.toString()
            get_yzm()
        } else if (data.type == "更换") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            // 666 is the result code that My_MobileActivity checks before closing itself as well.
            activity.setResult(666)
            finish()
        }
    }

    private fun get_yzm() {
        // Ticks once a second for 60 seconds. The label shows whole seconds left, truncated, so
        // 59,400 ms remaining displays as "59s".
        timer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                get.isEnabled = false
                get.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                get.isEnabled = true
                get.text = "重新获取"
                scode = ""
            }
        }
        timer!!.start()
    }

    /**
     * The type matches the tags used in onSuccess and decides which button to re-enable before the
     * message is shown.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码") {
            get.isEnabled = true
        } else if (type == "更换") {
            sure.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity, so no callback reaches views
        // that are already destroyed.
        OkGo.getInstance().cancelTag(activity)
        timer?.cancel()
    }
}
