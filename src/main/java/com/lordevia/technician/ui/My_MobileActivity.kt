/*
 * Runs the first step of changing the account's mobile number: it proves the user holds the
 * current number before the new one is entered. The current number is read from SpUtils and shown
 * masked. A code for it is requested through Presenter, and the reply stores the expected code in
 * scode and starts a 60-second countdown. The next button checks the typed code against scode on
 * the device, then opens My_Mobile1Activity for result 666. When that screen reports success, this
 * one closes too.
 */
package com.lordevia.technician.ui

import android.content.Intent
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
import com.lordevia.technician.tools.SpUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class My_MobileActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val mobile: TextView by bindView(R.id.mobile)
    /**
     * The stored current number, loaded in init. Both the masked label and each code request use
     * it.
     */
    private var phone = ""
    private val yzm: EditText by bindView(R.id.yzm)
    private val get: TextView by bindView(R.id.get)
    /**
     * Holds the code returned by the request. It is empty before any request and after the
     * countdown ends, so a code typed then never matches.
     */
    private var scode = ""
    private val next: TextView by bindView(R.id.next)
    private val presenter = Presenter(this)
    private var timer: CountDownTimer? = null
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_mobile)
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
        // The masking below needs at least three characters here; with the empty default value,
        // substring throws.
        phone = SpUtils.getInstance().getString("mobile", "")
        // Show the stored number with its middle digits masked
        mobile.text = "验证码将发送到" + phone.substring(0, 3) + "******" + phone.substring(phone.length - 2, phone.length)

        get.setOnClickListener {
            // Requests a code for the stored number with type "1". The button stays disabled until
            // the countdown or a failure re-enables it.
            presenter.get_yzm(activity, phone, "1", true)
            get.isEnabled = false
        }

        next.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                if (StringUtils.isSpace(yzm.text.toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入验证码")
                    return@setOnClickListener
                }
                // The code is compared on the device against the value the request returned. Once
                // the countdown clears scode, a code entered late is rejected here.
                if (scode != yzm.text.toString().trim()) {
                    ToastUtils.showShortToastSafe(activity, "验证码错误")
                    return@setOnClickListener
                }
                startActivityForResult(Intent(activity, My_Mobile1Activity::class.java), 666)
            }
        }
    }

    /**
     * Only the code-request reply is handled here. The number change itself is done in
     * My_Mobile1Activity.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "验证码") {
            scode = data.text.toString()
            get_yzm()
        }
    }

    private fun get_yzm() {
        // Same 60-second countdown as the new-number screen. When it finishes, the button is
        // enabled again and the expected code is dropped.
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
     * Only the code request can fail on this screen, so only the get button is re-enabled before
     * the message is shown.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码") {
            get.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The new-number screen reports a completed change with 666
        if (requestCode == 666 && resultCode == 666) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels this activity's pending OkGo requests and any running countdown, so neither
        // updates destroyed views.
        OkGo.getInstance().cancelTag(activity)
        timer?.cancel()
    }
}
