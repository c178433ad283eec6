/*
 * Lets the user type a reply to a comment, sends it with Presenter.my_pl_reply under the caller's
 * "id" extra, and hands the result back to the caller. A live counter shows the typed length
 * against 200. The send button is disabled while a request is pending; success returns result code
 * 666 with the caller's "pos" and the reply text, and a "回复" failure re-enables the button.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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

/**
 * 描述：回复
 */
class My_Pl_ReplyActivity :BaseActivity(),Views{

    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val info:EditText by bindView(R.id.info)
    private val number:TextView by bindView(R.id.number)
    private val sure:TextView by bindView(R.id.sure)

    private val presenter = Presenter(this)
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_pl_reply)
        ButterKnife.bind(this)
        activity =this
        init()

    }

    private fun init() {
        back.setOnClickListener {
            //隐藏软键盘
            KeyboardUtils.hide(activity)
            finish()
        }

        title.text="回复评论"

        info.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, typing 12 characters shows "12/200".
                number.text=s.toString().length.toString()+"/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        
        sure.setOnClickListener {
            // Text that is blank after trimming is rejected with a toast, and no request is made.
            if (StringUtils.isSpace(info.text.toString().trim())) ToastUtils.showShortToastSafe(activity,"请输入评论内容")
            else{
                presenter.my_pl_reply(activity,intent.getStringExtra("id"),info.text.toString().trim(),false)
                // Disabling blocks duplicate submissions until onSuccess closes the screen or
                // showToast re-enables it.
                sure.isEnabled=false
            }

        }

    }
    override fun onSuccess(data: DataBean) {
        if (data.type == "回复"){
            //隐藏软键盘
            KeyboardUtils.hide(activity)
            ToastUtils.showShortToastSafe(activity,data.msg)
            // pos falls back to -1 when the caller passed none; "huifu" carries the text returned
            // by the server, not the typed input.
            setResult(666,Intent().putExtra("pos",intent.getIntExtra("pos",-1)).putExtra("huifu",data.text))
            finish()
        }
    }

    override fun showToast(type: String, msg: String) {
        // Failures of other types only show the message and leave the button disabled.
        if (type == "回复"){
            sure.isEnabled=true
        }


        ToastUtils.showShortToastSafe(activity,msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending OkGo requests tagged with this activity so onSuccess cannot run after the
        // screen is closed.
        OkGo.getInstance().cancelTag(activity)
    }

}
