/*
 * Lets the user enter a coin amount to transfer out, checks it locally against fixed limits and
 * against the balance passed in as the "prices" extra, then sends it through Presenter.my_convert.
 * The confirm button is disabled once a request is sent. onSuccess hides the keyboard, shows the
 * returned message, sets result 666 and closes. showToast re-enables the button only for a failure
 * of the same type. Result code 666 is what the calling balance screen waits for before reloading.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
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
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class My_Money_MoveActivity : BaseActivity(), Views {

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val number: EditText by bindView(R.id.number)
    private val numbers: TextView by bindView(R.id.numbers)
    /**
     * Balance as text, used both for display and as the upper bound in the balance check.
     */
    private var numberInfo = ""
    private val sure: TextView by bindView(R.id.sure)

    private lateinit var activity: AppCompatActivity

    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_money_move)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener(View.OnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        })

        title.setText("谜币转出")

        numberInfo = intent.getStringExtra("prices")
        numbers.setText(numberInfo + "个")

        number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Only a lone "0" is cleared, so digits typed one by one cannot start with zero,
                // while "10" stays.
                if (s.toString().length == 1 && "0" == s.toString()) { //不允许0开头
                    s.clear()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // The checks run in order and stop at the first failure. Example: 150 with a balance of
        // 120 passes both range checks and stops at the balance check; 2500 stops at the first
        // range check.
        sure.setOnClickListener(View.OnClickListener {
            if (ClickUtils.isFastClick()) {
                if (StringUtils.isSpace(number.getText().toString().trim())) {
                    ToastUtils.showShortToastSafe(activity, "请输入转出谜币数量")
                    return@OnClickListener
                }
                // The bounds are inclusive: 100 and 2000 both pass.
                if (number.getText().toString().toDouble() > 2000) {
                    ToastUtils.showShortToastSafe(activity, "单笔转出到余额不得超过2000个")
                    return@OnClickListener
                }

                if (number.getText().toString().toDouble() < 100) {
                    ToastUtils.showShortToastSafe(activity, "单笔转出到余额不得少于100个")
                    return@OnClickListener
                }
                if (number.getText().toString().toDouble() > numberInfo.toDouble()) {
                    ToastUtils.showShortToastSafe(activity, "您当前余额不足")
                    return@OnClickListener
                }

                // The button is disabled after sending so repeated taps cannot submit again until
                // showToast re-enables it.
                presenter.my_convert(activity, number.getText().toString().trim(), true)
                sure.setEnabled(false);
            }

        })

    }


    override fun onSuccess(data: DataBean) {
        if (data.type.equals("谜币转出")) {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)

            // Result 666 makes My_MoneyActivity reload from page 1.
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        // Failures of other types leave the button as it is.
        if (type.equals("谜币转出")) {
            sure.setEnabled(true);
        }
        ToastUtils.showShortToastSafe(activity, msg)

    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(activity) //取消请求
    }

}
