/*
 * Offers three service-publishing screens to choose from. Each option row starts its editor
 * activity for a result with request code 666 and an empty id. When that editor returns result
 * code 666, this screen returns 666 to its own caller and closes.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.tools.ClickUtils

import kotterknife.bindView

/**
 * @ClassName Serve_SelectActivity
 * @Description 添加服务
 */
class Serve_SelectActivity : BaseActivity() {


    /**
     * bindView resolves these views lazily on first access, so they must not be touched before
     * setContentView runs.
     */
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val one: LinearLayout by bindView(R.id.one)
    private val two: LinearLayout by bindView(R.id.two)
    private val three: LinearLayout by bindView(R.id.three)
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.serve_select)
        ButterKnife.bind(this)
        activity = this
        init()
    }

    /**
     * @description 初始化子控件
     */
    private fun init() {
        back.setOnClickListener {
            finish()
        }
        title.text = "发布服务"
        one.setOnClickListener {
            // The editor is launched only when ClickUtils.isFastClick() returns true, which gates
            // repeated taps.
            if (ClickUtils.isFastClick()) {
                // Request code 666 is the value onActivityResult matches.
                startActivityForResult(
                    Intent(activity, Serve_Add_OneActivity::class.java)
                        .putExtra("id", ""), 666
                )
            }
        }
        two.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                // Unlike the first option, the second and third also pass type "1".
                startActivityForResult(
                    Intent(activity, Serve_Add_TwoActivity::class.java)
                        .putExtra("id", "").putExtra("type", "1"), 666
                )
            }
        }
        three.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivityForResult(
                    Intent(activity, Serve_Add_ThreeActivity::class.java)
                        .putExtra("id", "").putExtra("type", "1"), 666
                )
            }
        }

    }


    /**
     * @description 从发布服务返回时，关闭当前页
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 666; any other result, such as a cancel, leaves this screen open.
        if (requestCode == 666 && resultCode == 666) {
            // Passes 666 on so a caller that checks for it can also close.
            setResult(666)
            finish()
        }
    }
}
