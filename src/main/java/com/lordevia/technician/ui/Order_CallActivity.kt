/*
 * Shows a safety-alarm screen whose call row starts a phone call to 110 straight away, while the
 * back button closes the screen. A dialog is created once in init() and only styled, filled and
 * shown when sure() runs. Toasts asked for by the Views callbacks use this activity as their
 * context, and any OkGo requests tagged with it are cancelled when the screen is destroyed.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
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
 * 描述：警情
 */
class Order_CallActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val call: LinearLayout by bindView(R.id.call)

    /**
     * Holds this same activity, which serves as the dialog context, the toast context and the OkGo
     * cancel tag.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var dialog: AlertDialog

    private val presenter = Presenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_call)
        // The layout must be set and bound before init() reads the bound views.
        ButterKnife.bind(this)
        activity = this@Order_CallActivity
        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        titleView.text = "安全报警"
        call.setOnClickListener {
            // ACTION_CALL places the call directly instead of opening the dialer, which on Android
            // requires the CALL_PHONE permission.
            startActivity(Intent().setAction(Intent.ACTION_CALL).setData(Uri.parse("tel:110")))
        }

        // Only creates the dialog; sure() depends on this lateinit field, so it must not run
        // before onCreate has finished.
        dialog = AlertDialog.Builder(activity).create()
    }

    /**
     * Configures the dialog window, shows it, then replaces its content with dialog_logout and
     * sets the prompt text; both the cancel and confirm buttons only dismiss the dialog.
     */
    fun sure() {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        // Background, content view and layout are applied after show(), so they act on the window
        // that is now displayed.
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val view = dialog.window!!.findViewById<TextView>(R.id.dialog_tv)
        view.text = "您确定要拔打110报警？"
        val cancel = dialog.window!!.findViewById<TextView>(R.id.dialog_cancel)
        cancel.setOnClickListener { dialog.dismiss() }
        val sure = dialog.window!!.findViewById<TextView>(R.id.dialog_sure)
        sure.setOnClickListener { dialog.dismiss() }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending OkGo requests tagged with this activity so their callbacks do not
        // reach a destroyed screen.
        OkGo.getInstance().cancelTag(activity)
    }

    /**
     * Presenter results need no handling on this screen.
     */
    override fun onSuccess(data: DataBean) {
    }

}
