/*
 * Shows a conversation screen titled from the "title" query parameter of the launching Intent's
 * data URI. It implements Views, so Presenter can send it toasts and data, but onSuccess ignores
 * what it receives. The back button hides the keyboard and then finishes. onDestroy cancels OkGo
 * requests tagged with this activity.
 */
package com.lordevia.technician.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.KeyboardUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

class ConversationActivity : BaseActivity(),Views {

    /**
     * bindView delegates resolve lazily on first access, so they need setContentView to have run
     * first.
     */
    private val back: ImageView by bindView(R.id.back)
    private val titleView:TextView by bindView(R.id.title)
    private val add:TextView by bindView(R.id.add)
    private lateinit var activity: AppCompatActivity
    /**
     * The presenter is created at construction with this activity as its Views target.
     */
    private val presenter = Presenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.conversation)
        ButterKnife.bind(this)
        activity = this
        init()

    }

    private fun init() {

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtils.hide(activity)
                finish()

            }
        })

        // Launching without a data URI throws here. A URI without a title parameter sets a null
        // title.
        titleView.text= intent.data!!.getQueryParameter("title")
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onSuccess(data: DataBean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling by the activity tag stops pending requests from calling back into a destroyed
        // screen.
        OkGo.getInstance().cancelTag(activity)
    }

}
