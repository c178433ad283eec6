/*
 * Lets a technician refuse an order with a written reason. On creation it reads order_id from the
 * intent and asks the presenter for the order's details. Presenter results arrive in onSuccess and
 * are told apart by DataBean.type: "详情" fills the order views and reveals the layout, while "拒绝"
 * returns result code 666 with the caller's list position and closes the screen. The confirm
 * button is disabled while a refusal request is pending, and showToast enables it again when a
 * "拒绝" message comes back.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.view.XImageView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

/**
 * 描述：拒绝接单
 */
class Order_RefuseActivity : BaseActivity(), Views {
    /**
     * Made visible only after the order details have loaded.
     */
    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val time: TextView by bindView(R.id.time)
    private val photo: XImageView by bindView(R.id.photo)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val price: TextView by bindView(R.id.price)
    private val number: TextView by bindView(R.id.number)
    private val prices: TextView by bindView(R.id.prices)
    private val info: EditText by bindView(R.id.info)
    private val rule: TextView by bindView(R.id.rule)
    private val sure: TextView by bindView(R.id.sure)

    private lateinit var activity: AppCompatActivity

    private val presenter = Presenter(this)
    /**
     * Starts as an empty Order and is replaced by the loaded details; the refusal request reads
     * order_id and type from this object, not from the intent.
     */
    private var order: DataBean.Order = DataBean.Order()
    private var order_id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_refuse)
        ButterKnife.bind(this)
        activity = this@Order_RefuseActivity
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        titleView.text = "拒绝接单"
        // The !! throws if the caller did not pass an "order_id" extra.
        order_id = intent.getStringExtra("order_id")!!

        val string = SpannableString("如果拒绝接单请您务必查看《订单取消规则》")
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick())
                    // isFastClick filters repeated taps so the rules page is not opened twice.
                    startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", "订单取消规则").putExtra("url", Httputils.agreement + "13"))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.blue)
                ds.isUnderlineText = false
            }
        }
        // Indices 12 to 20 cover exactly "《订单取消规则》", the last 8 characters of the 20-character
        // string, so only the bracketed title is clickable.
        string.setSpan(clickableSpan, 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        rule.text = string
        // Without LinkMovementMethod the span would not receive clicks, and the transparent
        // highlight removes the pressed-text background.
        rule.movementMethod = LinkMovementMethod.getInstance()
        rule.highlightColor = Color.TRANSPARENT

        sure.setOnClickListener {
            val reason = info.text.toString().trim()
            // A reason that is empty or only whitespace stops here with a toast, and no request is
            // sent.
            if (StringUtils.isSpace(reason)) {
                ToastUtils.showShortToastSafe(activity, "请输入拒接接单理由")
                return@setOnClickListener
            }
            presenter.order_refuse(activity, order.order_id.toString().trim(), info.text.toString().trim(), order.type.toString(), true)
            // Disabled to prevent duplicate refusals; it is enabled again only through showToast
            // with type "拒绝".
            sure.isEnabled = false
        }
    }

    private fun data() {
        presenter.order_xq(activity, order_id, "", true)
    }

    override fun onSuccess(data: DataBean) {
        when (data.type) {
            "详情" -> {
                order = data.order!!
                time.text = order.fuwu_time
                GlideUtils.setValue(activity, order.photo, photo)
                titleTv.text = order.title
                // For type "2" (card service), counts are shown instead of money, for example num
                // 3 gives "卡服务3次".
                if (order.type == "2") {
                    price.text = "卡服务1次"
                    prices.text = "卡服务" + order.num + "次"
                } else {
                    price.text = "¥${order.price}"
                    val payText = "实付金额：¥${order.sum_price}"
                    val spannableString = SpannableString(payText)
                    // Indices 0 to 5 colour the label "实付金额：" with font1, while the amount after
                    // it keeps the view's default colour.
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.font1)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    prices.text = spannableString
                }
                number.text = "x" + order.num
                llLayout.visibility = View.VISIBLE
            }
            "拒绝" -> {
                KeyboardUtils.hide(activity)
                ToastUtils.showShortToastSafe(activity, data.msg)
                // Returns the caller's "pos" extra (0 if absent) with result code 666, so the
                // caller can tell which list entry was refused.
                setResult(666, Intent().putExtra("pos", intent.getIntExtra("pos", 0)))
                finish()
            }
        }
    }

    override fun showToast(type: String, msg: String) {
        // Only a "拒绝" message re-enables the button, so toasts about the details request leave it
        // unchanged.
        if (type == "拒绝")
            sure.isEnabled = true
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity before it goes away.
        OkGo.getInstance().cancelTag(activity)
    }

}
