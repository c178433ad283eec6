/*
 * A splash screen that needs six runtime permissions before it opens the app. When all six are
 * held, it waits 3000 ms, then opens MainActivity or LoginActivity based on the stored "is_login"
 * flag, and finishes. Otherwise it requests all six with code 666. Each denial shows a dialog
 * whose button either opens the app settings or asks again. A return from settings runs the check
 * again. onDestroy drops any pending navigation message.
 */
package com.lordevia.technician.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.tools.SpUtils
import com.luck.picture.lib.permissions.PermissionChecker
import com.umeng.analytics.MobclickAgent

/**
 * 启动页
 */
class Boot_PageActivity : BaseActivity() {
    private var grantedCount: Int = 0
    /**
     * One dialog is reused for every denial. Its button listener is replaced on each show, so with
     * several denials the last denied permission decides what the button does.
     */
    private lateinit var dialog: AlertDialog
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Kept as the context for the Intents and for the dialog builder.
        activity = this
        isrequestPermissions()
        // Built after the permission check. That order still works, because show only runs from
        // later permission callbacks.
        dialog = AlertDialog.Builder(activity).create()

    }

    private fun isrequestPermissions() {
        // Any one of the six missing causes a request for all six.
        if (!(PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                        && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            requestPermissions()
        } else {
            // Message 0 is the only one the handler acts on.
            handler.sendEmptyMessageDelayed(0, 3000)
        }
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // Only the value "1" counts as logged in; the default "" leads to the login
                // screen.
                if (SpUtils.getInstance().getString("is_login","") == "1") {
                    startActivity(Intent(activity, MainActivity::class.java))
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))}
                // Finishing removes the splash from the back stack, so back does not return to it.
                finish()
            }
        }
    }

    private fun requestPermissions() {

        // Request code 666 is matched both in onRequestPermissionsResult and in onActivityResult.
        PermissionChecker.requestPermissions(this, arrayOf<String>(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 666
        )

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            666 -> {
                // grantedCount counts grants, and navigation is queued only when every result is
                // granted.
                grantedCount = 0
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {// 同意
                        grantedCount += 1
                    } else {// 不同意，判断是否勾选了禁止后不再询问
                        // After a denial, false means the user chose not to be asked again. The
                        // dialog then offers settings (type "1"); otherwise it offers another
                        // request (type "2").
                        val showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                        if (!showRequestPermission) {
                            show("1")
                        } else {
                            show("2")
                        }
                    }
                }
                // An empty grantResults also passes, since grantedCount and size are then both 0.
                if (grantedCount == grantResults.size) {
                    handler.sendEmptyMessageDelayed(0, 3000)
                }
            }
        }
    }

    private fun show(type:String) {

        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        // The content view is set after show(), because AlertDialog installs its own layout when
        // first shown.
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_permission)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.window!!.findViewById<View>(R.id.dialog_sure).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                if(type=="1"){
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    // The return from settings arrives in onActivityResult with code 666, which
                    // checks all permissions again.
                    startActivityForResult(intent, 666)
                }else{
                    // Re-checking either requests the missing permissions again or, if all are now
                    // held, schedules navigation.
                    isrequestPermissions()
                }

                dialog.dismiss()

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Runs regardless of resultCode, since the settings screen returns no useful result.
            666 -> isrequestPermissions()
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)//统计时长
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume so the analytics session covers only the time the page is in front.
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A page left before the delay ends opens nothing.
        handler.removeMessages(0)
    }

}
