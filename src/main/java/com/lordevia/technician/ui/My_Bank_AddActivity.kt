/*
 * Runs a form screen for adding a bank card. Taps on the confirm button check the fields in a
 * fixed order, toast the first problem found, and otherwise pass the values to the presenter's
 * bank_add, disabling the button until a reply arrives. The presenter answers through the Views
 * callbacks: onSuccess for the type "添加" closes the screen with result 666, and showToast for that
 * type re-enables confirm. onDestroy cancels OkGo requests tagged with this activity and stops any
 * running countdown.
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
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.RegexUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class My_Bank_AddActivity : BaseActivity(), Views {
    private val back by bindView<ImageView>(R.id.back)
    private val title by bindView<TextView>(R.id.title)
    private val name by bindView<EditText>(R.id.name)
    private val card by bindView<EditText>(R.id.card)
    private val bank by bindView<EditText>(R.id.bank)
    private val mobile by bindView<EditText>(R.id.mobile)
    private val yzm by bindView<EditText>(R.id.yzm)
    private val get by bindView<TextView>(R.id.get)
    private val sure by bindView<TextView>(R.id.sure)
    /**
     * Built with this activity as its Views, so presenter results come back through onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_bank_add)
        ButterKnife.bind(this)
        // Must be set before init(), because every click handler and callback uses activity.
        activity = this@My_Bank_AddActivity
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "添加新卡"
        // Checks the phone field only, blank first and then format, so each tap shows at most one
        // toast.
        get.setOnClickListener {
            var mobileText = mobile.text.toString().trim()
            when {
                StringUtils.isSpace(mobileText) -> ToastUtils.showShortToastSafe(activity, "请输入手机号")
                !RegexUtils.isMobileExact(mobile.text.toString().trim()) -> ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
            }
        }
        sure.setOnClickListener {
            var nameText = name.text.toString().trim()
            var cardText = card.text.toString().trim()
            var bankText = bank.text.toString().trim()
            // The first failing check wins, in this order: name, card blank, card format, bank,
            // phone blank, phone format; only when all pass does the else branch submit.
            when {
                StringUtils.isSpace(nameText) -> ToastUtils.showShortToastSafe(activity, "请输入持卡人姓名")
                StringUtils.isSpace(cardText) -> ToastUtils.showShortToastSafe(activity, "请输入卡号")
                !RegexUtils.checkBankCard(card.text.toString().trim()) -> ToastUtils.showShortToastSafe(activity, "请输入正确的银行卡卡号")
                StringUtils.isSpace(bankText) -> ToastUtils.showShortToastSafe(activity, "请输入银行名称")
                StringUtils.isSpace(mobile.text.toString().trim()) -> ToastUtils.showShortToastSafe(activity, "请输入银行预留手机号")
                !RegexUtils.isMobileExact(mobile.text.toString().trim()) -> ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
                else -> {
                    presenter.bank_add(activity, "", nameText, cardText, bankText, mobile.text.toString().trim(), false)
                    // Keeps repeated taps from sending duplicate requests; showToast re-enables it
                    // for the type "添加".
                    sure.isEnabled = false
                }
            }
        }
    }

    override fun onSuccess(data: DataBean) {
        // Replies of any other type are ignored here.
        if(data.type == "添加") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            setResult(666)
            finish()
        }
    }

    private fun get_yzm(){
        // Runs 120000 ms with a tick each 1000 ms; at 45300 ms left, integer division gives 45, so
        // the button shows "45s".
        timer = object : CountDownTimer(1000 * 120, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                get.isEnabled = false
                get.text = (millisUntilFinished / 1000).toString() + "s"
            }

            override fun onFinish() {
                get.isEnabled = true
                get.text = "重新获取"
            }
        }
        timer!!.start()
    }

    override fun showToast(type: String, msg: String) {
        // Only failures of the type "添加" re-enable confirm, while the message is shown for every
        // type.
        if(type == "添加") sure.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity)
        // timer stays null if no countdown was ever started.
        if (timer != null) {
            timer!!.cancel()
        }
    }
}
