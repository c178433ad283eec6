/*
 * Screen for writing a comment on a friend's post. The user types text, a counter shows its length
 * against 80, and the confirm button sends the text through the Presenter with three ids read from
 * the launching Intent. The Presenter answers through the Views callbacks. A success of type "添加"
 * closes the screen with result code 666, while showToast of that type re-enables the button for
 * another try.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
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
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo

import kotterknife.bindView

class My_Friend_Pj_AddActivity : BaseActivity(), Views {

    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val info: EditText by bindView(R.id.info)
    private val number: TextView by bindView(R.id.number)
    private val sure: TextView by bindView(R.id.sure)

    private lateinit var activity: AppCompatActivity

    /**
     * The presenter is given this activity as its Views, so its results arrive in onSuccess and
     * showToast.
     */
    private val presenter: Presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_friend_pj_add)
        ButterKnife.bind(this)
        // The same reference is passed to the presenter and used as the tag whose requests are
        // cancelled in onDestroy.
        activity = this

        init()
    }

    private fun init() {
        back.setOnClickListener {
            KeyboardUtils.hide(activity)
            finish()
        }
        titleView.text = "添加评论"
        // Returning true consumes every editor action, so the keyboard's action key does nothing.
        info.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                return true
            }
        })
        info.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // This only displays the length, for example 12 characters shows "12/80". Nothing
                // here stops input past 80.
                number.text = p0!!.length.toString() + "/80"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        sure.setOnClickListener {
            // Empty or whitespace-only text is rejected before any request is made.
            if (StringUtils.isSpace(info.text.toString().trim())) {
                ToastUtils.showShortToastSafe(activity, "请输入评论内容")
            } else {
                presenter.friends_pj_add(
                    activity, intent.getStringExtra("qz_id"),
                    intent.getStringExtra("fid"), intent.getStringExtra("fuid"),
                    info.text.toString().trim(), true
                )
                // The button is disabled right after sending to block duplicate submissions until
                // a callback re-enables it or closes the screen.
                sure.isEnabled = false
            }
        }
    }

    override fun onSuccess(data: DataBean) {
        // Only callbacks of type "添加" close the screen. Result code 666 lets the caller detect
        // that a comment was posted.
        if (data.type == "添加") {
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity, data.msg)
            setResult(666)
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        if (type == "添加") {
            sure.isEnabled = true
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests tagged with this activity so none complete after it is gone.
        OkGo.getInstance().cancelTag(activity)
    }

}
