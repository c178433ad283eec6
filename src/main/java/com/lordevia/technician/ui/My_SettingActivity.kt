/*
 * Settings screen that shows the app version, opens the mobile screen and two web document pages,
 * and logs the user out after confirmation in a custom dialog. Views are bound lazily from the
 * inflated layout, and init wires every listener once the content view is set. Logout clears
 * stored preferences, stops push, disconnects messaging and returns to login. As the Views
 * implementation, it shows messages as toasts and cancels this activity's OkGo requests on
 * destroy.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.SpUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import io.rong.imkit.RongIM

import kotterknife.bindView

class My_SettingActivity : BaseActivity(), Views {
    private  val back: ImageView by bindView(R.id.back)

    private  val titleView: TextView by bindView(R.id.title)
    /**
     * Created once in init and reused by every logout() call, so logout must not run before init.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Holds this same instance, assigned in onCreate; showToast and onDestroy depend on it being
     * set.
     */
    private lateinit var activity: AppCompatActivity
    private  val mobile: TextView by bindView(R.id.mobile)
    private  val agreement: TextView by bindView(R.id.agreement)
    private  val policy: TextView by bindView(R.id.policy)
    private  val version: TextView by bindView(R.id.version)
    private  val logout: TextView by bindView(R.id.logout)

    private val presenter = Presenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_setting)
        ButterKnife.bind(this)
        activity = this
        // init must follow setContentView because the bindView properties look up their views in
        // the inflated layout on first access.
        init()

    }

    private fun init() {
        back.setOnClickListener() {
            finish()
        }
        titleView.text = "设置"


        // Each navigation listener starts its screen only when ClickUtils.isFastClick() returns
        // true.
        mobile.setOnClickListener { if(ClickUtils.isFastClick())startActivity(Intent(this, My_MobileActivity::class.java)) }
        agreement.setOnClickListener {
            if(ClickUtils.isFastClick())
            // Both document pages share the base Httputils.agreement and differ only by the
            // appended suffix "1" or "2".
            startActivity(Intent(this, WebviewActivity::class.java).putExtra("title","用户协议").putExtra("url", Httputils.agreement + "1"))
        }
        policy.setOnClickListener {
            if(ClickUtils.isFastClick())
            startActivity(Intent(this, WebviewActivity::class.java).putExtra("title","隐私政策").putExtra("url", Httputils.agreement + "2"))
        }
        version.text= Httputils.version
        logout.setOnClickListener {
            logout()

        }
        dialog = AlertDialog.Builder(this).create()

    }

    fun logout() {
        dialog.window!!.setGravity(Gravity.CENTER) //屏幕居中
        dialog.window!!.setWindowAnimations(R.style.mystyle) //添加动画
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        // The content view and size are applied after show(), so the custom layout replaces what
        // the dialog installs in its window when first shown.
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_title).setText("提示")

        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            dialog.dismiss()
            // clear() wipes all stored preferences, so "rule" and "is_set" are written back as "1"
            // right after to keep them across logout.
            SpUtils.getInstance().clear()
            SpUtils.getInstance().save("rule", "1")
            SpUtils.getInstance().save("is_set", "1")
            cn.jpush.android.api.JPushInterface.stopPush(getApplicationContext());
            startActivity(Intent(this, LoginActivity::class.java))
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().disconnect()
            }
            // Result code 888 is set before finish() so the calling activity receives it.
            setResult(888)
            finish()

        }
    }




    override fun onSuccess(data: DataBean) {

    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity when it is destroyed.
        OkGo.getInstance().cancelTag(activity)
    }
}
