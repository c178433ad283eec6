/*
 * Runs phone-number login: it checks the number, asks the presenter for a code, starts a
 * countdown, and sends the login with the typed code. Results come back through the Views
 * callbacks. onSuccess and showToast tell apart the code request and the login by the type strings
 * 验证码 and 登录. The send and login buttons are disabled when a request starts. They are enabled
 * again only by those callbacks or by the countdown's end. The agreement line below the form holds
 * two tappable spans that open in-app web pages.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.RegexUtils
import com.lordevia.technician.tools.SpUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

class LoginActivity : BaseActivity(), Views {

    private val cancel: ImageView by bindView(R.id.cancel)
    private val mobile: EditText by bindView(R.id.mobile)
    private val get: TextView by bindView(R.id.get)
    private val yzm: EditText by bindView(R.id.yzm)
    private val login: TextView by bindView(R.id.login)
    private val rule: TextView by bindView(R.id.rule)
    /**
     * The presenter gets this activity as its Views, so it reports back through onSuccess and
     * showToast.
     */
    private val presenter = Presenter(this)
    private var timer: CountDownTimer? = null
    /**
     * Set in onCreate before init, because every listener and span below uses it as the Context.
     */
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        cancel.setOnClickListener { finish() }
        get.setOnClickListener {
            if (StringUtils.isSpace(mobile.text.toString().trim()))
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
            else if (!RegexUtils.isMobileExact(mobile.text.toString().trim()))
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
            else {
                // The button stays disabled until showToast enables it after an error, or until a
                // successful reply's countdown ends.
                presenter.get_yzm(activity, mobile.text.toString().trim(), "3", true)
                get.isEnabled = false
            }
        }
        login.setOnClickListener {
            if (StringUtils.isSpace(mobile.text.toString().trim()))
                ToastUtils.showShortToastSafe(activity, "请输入手机号")
            else if (!RegexUtils.isMobileExact(mobile.text.toString().trim()))
                ToastUtils.showShortToastSafe(activity, "请输入正确的手机号")
            // these numbers may log in without a verification code
            else if (StringUtils.isSpace(yzm.text.toString().trim()) && (mobile.text.toString().trim() != "13800000001") && (mobile.text.toString().trim() != "13800000002") && (mobile.text.toString().trim() != "13800000003"))
                ToastUtils.showShortToastSafe(activity, "请输入验证码")
            else {
                presenter.login(activity, mobile.text.toString().trim(), yzm.text.toString().trim(), true)
                // Stays disabled after a 1 reply because the activity finishes. After a 0, 2 or 3
                // reply, or an error, it is enabled again.
                login.isEnabled = false
            }
        }
        // Character offsets in this text: 0 to 9 is the plain lead-in, 10 to 17 is the first
        // bracketed title, 18 is 和, and 19 to 24 is the second bracketed title. The length is 25.
        val string = SpannableString("登录注册即表示你同意《谜商使用协议》和《隐私政策》")
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick())
                    activity.startActivity(
                        Intent(activity, WebviewActivity::class.java).putExtra("title", "隐私政策").putExtra("url", Httputils.agreement + "2"))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.blue)
                ds.isUnderlineText = false
            }
        }
        // The end index is exclusive, so 19 to 25 covers the whole bracketed 隐私政策 title, brackets
        // included.
        string.setSpan(clickableSpan1, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick())
                    activity.startActivity(
                        Intent(activity, WebviewActivity::class.java).putExtra("title", "谜商使用协议").putExtra("url", Httputils.agreement + "1"))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.blue)
                ds.isUnderlineText = false
            }
        }
        // The range 10 to 18 covers the eight characters of the first bracketed title. It stops
        // before 和 at 18.
        string.setSpan(clickableSpan, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rule.text = string
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        rule.movementMethod = LinkMovementMethod.getInstance();
        // A transparent highlight keeps a colored block from flashing over a span when it is
        // tapped.
        rule.setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * An is_shop value other than 0, 1, 2 or 3 matches no branch, so the login button stays
     * disabled.
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "验证码")
            get_yzm()
        else if (data.type == "登录") {
            if (data.is_shop == "1") {
                KeyboardUtils.hide(activity)
                ToastUtils.showShortToastSafe(activity, "登录成功")
                // Stores the logged-in flag through SpUtils before MainActivity opens.
                SpUtils.getInstance().save("is_login", "1")
                startActivity(Intent(activity, MainActivity::class.java))
                finish()
            } else if (data.is_shop == "0") {
                // data.text is passed as the mobile extra for the registration screen.
                startActivity(Intent(activity, Login_RegistActivity::class.java).putExtra("mobile", data.text))
                login.isEnabled = true
            } else if (data.is_shop == "2" || data.is_shop == "3") {
                startActivity(Intent(activity, Login_StateActivity::class.java).putExtra("is_shop", data.is_shop))
                login.isEnabled = true
            }
        }
    }

    private fun get_yzm() {
        timer =
            object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Keeps the button disabled through the countdown. It was already disabled in
                    // the click handler.
                    get.isEnabled = false
                    get.text = (millisUntilFinished / 1000).toString() + "s"
                }

                // Enables the button again so the user can ask for a new code.
                override fun onFinish() {
                    get.isEnabled = true
                    get.text = "重新获取"
                }
            }
        timer?.start()
    }

    /**
     * The type says which button to enable again. The message is shown in every case.
     */
    override fun showToast(type: String, msg: String) {
        if (type == "验证码")
            get.isEnabled = true
        else if (type == "登录")
            login.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests tagged with this activity, so no callback runs on a destroyed
        // screen.
        OkGo.getInstance().cancelTag(activity)
        // The timer is null if no code was ever sent.
        if (timer != null)
            timer?.cancel()
    }
}
