/*
 * Shows the user's bank cards and lets the user delete one after a confirmation dialog or add one
 * on a separate screen; when opened with type "cash", tapping a card returns it to the caller.
 * Requests go through the presenter, with this activity as the view. Replies come back to
 * onSuccess or showToast, tagged "列表" for a list load or "删除" for a deletion. Result code 666 is
 * set whenever a card is picked or the set of cards may have changed.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Bank_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import kotterknife.bindView

class My_BankActivity : BaseActivity(), Views {
    private val back: ImageView by bindView(R.id.back)

    private val title: TextView by bindView(R.id.title)

    private val recycler: RecyclerView by bindView(R.id.recycler)

    private val bankAdd: TextView by bindView(R.id.bank_add)

    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)
    private lateinit var activity: AppCompatActivity
    /**
     * Each list reply replaces this whole list, and click and delete positions index into it, so
     * it must stay in step with the adapter.
     */
    private var list = ArrayList<DataBean.Bank>()
    private val presenter = Presenter(this)
    private lateinit var dialog: AlertDialog
    private lateinit var adapter: Bank_Adapter
    /**
     * Read from the launching intent's "type" extra; only "cash" changes what a tap on a card
     * does.
     */
    private var type = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_bank)
        ButterKnife.bind(this)
        activity = this
        init()
        data()
    }

    private fun init() {
        back.setOnClickListener { _: View? -> finish() }
        title.text = "银行卡管理"
        type = intent.getStringExtra("type")
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = Bank_Adapter(activity,
                object : OnItemClickListener {
                    override fun onItemClick(type1: String, position: Int) {
                        if (type1 == "删除") {
                            delete(position)
                        } else if (type1 == "点击") {
                            // When opened for cash withdrawal, hand the chosen card back to the caller
                            if (type == "cash") {
                                // Puts the card at the tapped position under the "bank" extra for
                                // the caller to read.
                                setResult(666, Intent().putExtra("bank", list[position]))
                                finish()
                            }
                        }
                    }
                })
        recycler.adapter = adapter
        bankAdd.setOnClickListener { _: View? ->
            if (ClickUtils.isFastClick()) startActivityForResult(Intent(activity, My_Bank_AddActivity::class.java), 666)
        }
        refresh.setOnRefreshListener { data() }
        // Created once and reused by every delete call, which refills its window each time.
        dialog = AlertDialog.Builder(activity).create()
    }

    fun data() {
        presenter.bank(activity, false)
    }

    fun delete(pos: Int) {
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setWindowAnimations(R.style.mystyle)
        dialog.show()
        // The background, content view and size are set after show(), because AlertDialog installs
        // its own layout when first shown and would replace an earlier content view.
        dialog.window!!.setBackgroundDrawableResource(R.color.trans)
        dialog.window!!.setContentView(R.layout.dialog_logout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.findViewById<TextView>(R.id.dialog_tv).text = "确定要删除？"
        dialog.window!!.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        // The row position is sent along with the card id so the delete reply can say which row to
        // remove; nothing is removed locally until onSuccess.
        dialog.window!!.findViewById<TextView>(R.id.dialog_sure).setOnClickListener { presenter.bank_delete(activity, pos, list[pos].bank_id.toString(), false); dialog.dismiss() }
    }

    override fun onSuccess(data: DataBean) {
        if (data.type == "列表") {
            list = data.bankList!!
            adapter.notifyDataSetChanged(list)
            refresh.isRefreshing = false
        } else if (data.type == "删除") {
            // The row is removed at the position echoed in the reply. For example, confirming on
            // row 2 removes list[2] and animates row 2 away.
            setResult(666)
            list.removeAt(data.pos!!)
            adapter.notifyItemRemoved(data.pos!!)
            ToastUtils.showShortToastSafe(activity, data.msg)
        }
    }

    override fun showToast(type: String, msg: String) {
        if (type == "列表") {
            // Only a failed list load must stop the refresh spinner; other failures just show the
            // message.
            refresh.isRefreshing = false
        }
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the add screen returns 666, the cards are reloaded and 666 is passed on to this
        // screen's caller.
        if (requestCode == 666 && resultCode == 666) {
            setResult(666)
            data()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests tagged with this activity so no reply arrives after it is
        // gone.
        OkGo.getInstance().cancelTag(activity)
    }
}
