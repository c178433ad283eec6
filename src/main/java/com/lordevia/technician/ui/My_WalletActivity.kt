/*
 * Shows a wallet screen with a balance, a bank card line and a paged bill list. On create it asks
 * the presenter for page 1, and results come back through the Views callbacks onSuccess or
 * showToast. onSuccess sets the balance and bank text from page 1 and appends each page's bills to
 * list, which backs both the adapter and item clicks. The shared page counter is reset to 1 by
 * pull-to-refresh and by a matching result from the cash or bank screens, and load-more increments
 * it.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.lordevia.technician.R
import com.lordevia.technician.adapter.Bill_Adapter
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotterknife.bindView

class My_WalletActivity : BaseActivity() ,Views{

    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: Bill_Adapter
    private lateinit var loadMoreView: DefineLoadMoreView
    /**
     * Balance text taken from page 1; while it is blank the cash button does nothing, so the cash
     * screen opens only after a first page has loaded.
     */
    private var pricesInfo = ""
    /**
     * Next page to request, where 1 means a fresh load whose result replaces the list instead of
     * extending it.
     */
    private var page = 1
    /**
     * Bills from all loaded pages in order; item click positions index straight into it.
     */
    private var list: ArrayList<DataBean.Bill>? = null

    private val llLayout: LinearLayout by bindView(R.id.ll_layout)
    private val back: ImageView by bindView(R.id.back)
    private val titleView: TextView by bindView(R.id.title)
    private val prices: TextView by bindView(R.id.prices)
    private val cash: TextView by bindView(R.id.cash)
    private val bankInfo: TextView by bindView(R.id.bank_info)
    private val bank: TextView by bindView(R.id.bank)
    private val recycler: SwipeRecyclerView by bindView(R.id.recycler)
    private val refresh: SwipeRefreshLayout by bindView(R.id.refresh)

    private val presenter = Presenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_wallet)
        ButterKnife.bind(this)
        activity = this
        list = ArrayList()
        init()
        data(true)
    }
    fun init(){

        back.setOnClickListener {  finish() }
        titleView.text = "钱包"
        cash.setOnClickListener {
            if(ClickUtils.isFastClick()&&!StringUtils.isSpace(pricesInfo)) {
                startActivityForResult(Intent(activity,My_Wallet_CashActivity::class.java).putExtra("prices",pricesInfo),666)
            }
        }
        bank.setOnClickListener {
            if(ClickUtils.isFastClick()){
                startActivityForResult(Intent(activity,My_BankActivity::class.java).putExtra("type","bank"),666)

            }
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)

        adapter = Bill_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                if(ClickUtils.isFastClick()){
                    // The adapter position is used as an index into list, which works because the
                    // adapter is handed this same list after every change.
                    startActivity(Intent(activity,My_Wallet_XqActivity::class.java).putExtra("bill",list!![position]))
                }
            }
        })
        recycler.setAdapter(adapter)

        refresh.setOnRefreshListener {
            page = 1
            data(false)
        }

        // Load-more increments page before fetching, so after pages 1 and 2 the next request sends
        // "3".
        recycler.setLoadMoreListener {
            page++
            data(false)
        }
    }
private fun data(ispop:Boolean){
    presenter.my_wallet(activity,page.toString(),ispop)
}

    override fun onSuccess(data: DataBean) {
        if (data.type == "余额") {
            // Only page "1" refreshes the balance and bank text and clears list, compared as a
            // string.
            if (data.page == "1") {
                pricesInfo = data.text.toString()
                prices.text = pricesInfo
                if (StringUtils.isSpace(data.bank!!.bank_name)) {
                    bankInfo.text = "暂无银行卡"
                } else {
                    bankInfo.text = data.bank!!.bank_name + " (尾号" + data.bank!!.weihao + ")"

                }
                list!!.clear()
            }
            list!!.addAll(data.billList!!)
            adapter.notifyDataSetChanged(list!!)
            // An empty page stops load-more; the footer state passed depends on whether the empty
            // page was the first or a later one.
            if (data.billList!!.isEmpty()) {
                recycler.loadMoreFinish(true, false);
                if (data.page == "1") {
                    loadMoreView.onLoadFinish(true, false);

                } else {
                    loadMoreView.onLoadFinish(false, false);

                }
            } else {
                // A non-empty page leaves load-more enabled for the next page.
                recycler.loadMoreFinish(false, true);
            }
            llLayout.visibility = View.VISIBLE
            refresh.isRefreshing = false
        }
    }

    override fun showToast(type: String, msg: String) {

        ToastUtils.showShortToastSafe(activity,msg)
        // Clears the refresh spinner on failure so the user can pull to retry.
        refresh.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request and result codes must be 666; the list then reloads from page 1 and 666 is
        // passed on to this screen's caller.
        if (requestCode == 666&&resultCode==666) {
            page =1
            data(true)
            setResult(666)

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity, the same object handed to the
        // presenter.
        OkGo.getInstance().cancelTag(activity)
    }
}
