/*
 * Shows the withdrawal screen. It displays the balance passed in the "prices" extra and lets the
 * user pick a bank card on My_BankActivity and enter an amount. After checking the amount, it
 * submits the withdrawal through presenter.my_cash. The Presenter is built with this activity as
 * its Views, so the results come back through onSuccess and showToast, both keyed on the type
 * "提现". The confirm button stays disabled from submit until one of those callbacks handles the
 * result.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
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
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.PointLengthFilter
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * 提现
 */
class My_Wallet_CashActivity : BaseActivity(), Views {
    private lateinit var activity: AppCompatActivity
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val add: TextView by bindView(R.id.add)
    private val llBank: LinearLayout by bindView(R.id.ll_bank)
    private val bank: TextView by bindView(R.id.bank)
    private val price: EditText by bindView(R.id.price)
    private val all: TextView by bindView(R.id.all)
    private val prices: TextView by bindView(R.id.prices)
    /**
     * Balance string from the "prices" extra; it is shown as-is, copied into the amount field by
     * "all", and parsed as the upper bound when the amount is checked.
     */
    private var pricesInfo: String = ""
    private val sure: TextView by bindView(R.id.sure)
    private val presenter = Presenter(this)
    /**
     * Starts as an empty Bank and is replaced only when a card comes back in onActivityResult; its
     * bank_id is what my_cash receives.
     */
    private var bankInfo: DataBean.Bank = DataBean.Bank()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_wallet_cash)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        title.text = "提现"
        add.visibility = View.VISIBLE
        add.text = "提现规则"
        add.setOnClickListener {
            if (ClickUtils.isFastClick())
                startActivity(
                    Intent(activity, WebviewActivity::class.java)
                        .putExtra("title", "提现规则")
                        .putExtra("url", Httputils.agreement + "3")
                )
        }
        // The caller must put a "prices" extra on the intent, since a missing one fails here on
        // the non-null assertion.
        pricesInfo = intent.getStringExtra("prices")!!
        prices.text = pricesInfo
        llBank.setOnClickListener {
            if (ClickUtils.isFastClick())
                // Request code 666 is what onActivityResult matches, and type "cash" is passed on
                // to the bank screen.
                startActivityForResult(Intent(activity, My_BankActivity::class.java).putExtra("type", "cash"), 666)
        }
        price.filters = arrayOf(PointLengthFilter())
        // 只输入一个小数点时清空
        price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().length == 1 && "." == s.toString()) {
                    s.clear()
                }

            }
        })
        all.setOnClickListener {
            // Replaces the amount with the full balance text, so the user can withdraw everything
            // in one tap.
            price.text = Editable.Factory.getInstance().newEditable(pricesInfo)
        }
        sure.setOnClickListener {
            // The checks run in order and stop at the first failure with a toast. A card must be
            // chosen, judged by the bank label text rather than bankInfo. The amount must not be
            // blank, must be no more than 2000 and no less than 100, and must not exceed the
            // balance. For example, with a balance of 150, an amount of 180 passes the range
            // checks but fails the balance check.
            if (StringUtils.isSpace(bank.text.toString().trim()))
                return@setOnClickListener ToastUtils.showShortToastSafe(activity, "请选择提现银行卡")
            if (StringUtils.isSpace(price.text.toString().trim()))
                return@setOnClickListener ToastUtils.showShortToastSafe(activity, "请输入提现金额")
            if (price.text.toString().toDouble() > 2000)
                return@setOnClickListener ToastUtils.showShortToastSafe(activity, "单笔提现不高于2000元")
            if (price.text.toString().toDouble() < 100)
                return@setOnClickListener ToastUtils.showShortToastSafe(activity, "单笔提现不低于100元")
            if (price.text.toString().toDouble() > pricesInfo.toDouble())
                return@setOnClickListener ToastUtils.showShortToastSafe(activity, "您当前余额不足")
            presenter.my_cash(
                activity,
                bankInfo.bank_id.toString(),
                price.text.toString().trim(),
                true
            )
            // Blocks repeat submits while the request is pending; showToast re-enables the button
            // for a "提现" result, and onSuccess closes the screen instead.
            sure.isEnabled = false
        }
    }


    /**
     * Ignores results of any other type; for "提现" it returns result code 666 to the caller and
     * closes.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "提现") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            setResult(666)
            finish()
        }
    }

    /**
     * Every message is toasted, but only a "提现" message re-enables the confirm button disabled on
     * submit.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "提现")
            sure.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 666 is the request code passed to My_BankActivity above, and resultCode 666 with data
        // means a card came back (after an add or a delete it comes without one); any other result
        // keeps the previous card. The mask needs bank_number of at least 6 characters: a 16-digit
        // number shows its first 6 digits, ten asterisks, then its last 4.
        if (requestCode == 666 && resultCode == 666 && data != null) {
            bankInfo = data.getSerializableExtra("bank") as DataBean.Bank
            bank.text =
                "${bankInfo.bank_name}(${bankInfo.bank_number!!.substring(
                    0,
                    6
                )}**********${bankInfo.bank_number!!.substring(bankInfo.bank_number!!.length - 4)})"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity when the screen is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
