/*
 * Shows the status of a shop application, chosen by the is_shop extra that the login screen sends.
 * A value of 2 shows the under-review image and text and hides the into button. Any other value
 * keeps the layout as it is and leaves that button visible. The button opens registration for a
 * result. A returned result code of 666 closes this screen as well.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.tools.ClickUtils
import kotterknife.bindView

/**
 *
 *登录状态
 *
 */
class Login_StateActivity : BaseActivity() {

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val img: ImageView by bindView(R.id.img)
    private val state: TextView by bindView(R.id.state)
    private val stateText: TextView by bindView(R.id.state_text)
    private val into: TextView by bindView(R.id.into)
    private var is_shop = ""
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_state)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    private fun init() {
        back.setOnClickListener { finish() }
        title.text = "申请状态"
        // For 2 the screen shows the under-review state. For 3 or any other value the layout's own
        // content stays.
        is_shop = intent.getStringExtra("is_shop")
        if (is_shop == "2") {
            img.setImageResource(R.drawable.state2)
            state.text = "审核中"
            stateText.text = "你提交的申请正在审核中"
            // INVISIBLE hides the button but keeps its space in the layout.
            into.visibility = View.INVISIBLE
        }
        into.setOnClickListener {
            if (ClickUtils.isFastClick())
                startActivityForResult(
                    Intent(activity, Login_RegistActivity::class.java).putExtra("mobile", ""), 666
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 666. Any other result, such as a plain
        // back press, leaves this screen open.
        if (requestCode == 666 && resultCode == 666)
            finish()
    }
}
