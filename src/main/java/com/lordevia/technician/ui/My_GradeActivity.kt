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
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.view.DefineLoadMoreView
import com.lordevia.technician.views.Views
import com.lzy.okgo.OkGo
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import kotterknife.bindView

/**
 * Screen with a header of the user's level and a paged list of bill entries below it; the
 * Presenter reports back through the Views callbacks onSuccess and showToast.
 */
class My_GradeActivity:BaseActivity(),Views {

    private lateinit var name: TextView
    private lateinit var integral: TextView
    private lateinit var face: CircleImageView
    private lateinit var myRank: ImageView
    private lateinit var rank: ImageView
    private lateinit var loadMoreView: DefineLoadMoreView
    private lateinit var adapter: Bill_Adapter
    private lateinit var img: ImageView
    private val back by bindView<ImageView>(R.id.back)
    private val titleView by bindView<TextView>(R.id.title)
    private val add by bindView<TextView>(R.id.add)
    private val view by bindView<View>(R.id.view)
    private val recycler by bindView<SwipeRecyclerView>(R.id.recycler)
    private val refresh by bindView<SwipeRefreshLayout>(R.id.refresh)
    private lateinit var llGrade: LinearLayout
    /**
     * Page numbers start at 1. Pull-to-refresh resets this to 1 and load-more adds one before the
     * request, so it always holds the page being fetched.
     */
    private var page = 1
    /**
     * Holds the rows of every page loaded so far. It is cleared only when a page "1" response
     * arrives, so later pages append to it.
     */
    private val list1 = arrayListOf<DataBean.Bill>()
    private val presenter = Presenter(this)
    /**
     * Assigned in onCreate before init and data run, because both use it.
     */
    private lateinit var activity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_title)
        ButterKnife.bind(this)
        activity = this
        init()
        // The first load passes true; refresh and load-more pass false.
        data(true)
    }

    fun init() {
        back.setOnClickListener { finish() }
        titleView.text = "我的等级"
        add.visibility = View.VISIBLE
        add.text = "规则说明"
        add.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                startActivity(
                    Intent(activity,WebviewActivity::class.java).putExtra("title","等级规则").
                        putExtra("url",Httputils.agreement+"5")
                )
            }
        }
        view.visibility = View.VISIBLE
        recycler.layoutManager = LinearLayoutManager(activity)
        // Inflated against the recycler with attachToRoot false, so its layout params apply;
        // addHeaderView attaches it. Its child views are looked up on head, not on the activity.
        val head = layoutInflater.inflate(R.layout.item_grade_head,recycler,false)
        llGrade = head.findViewById(R.id.ll_grade)
        face = head.findViewById(R.id.face)
        rank = head.findViewById(R.id.rank)
        name = head.findViewById(R.id.name)
        integral = head.findViewById(R.id.integral)
        myRank = head.findViewById(R.id.my_rank)
        img = head.findViewById(R.id.img)
        // The same view is the footer and the load-more view, so the state set by onLoadFinish
        // shows under the list.
        loadMoreView = DefineLoadMoreView(activity)
        recycler.addHeaderView(head)
        recycler.addFooterView(loadMoreView)
        recycler.setLoadMoreView(loadMoreView)
        adapter = Bill_Adapter(activity,object :OnItemClickListener{
            override fun onItemClick(type: String, position: Int) {

            }
        })
        recycler.adapter = adapter
        refresh.setOnRefreshListener {
            // Going back to page 1 makes onSuccess clear list1 and rebind the header when the
            // response arrives.
            page = 1
            data(false)
        }
        recycler.setLoadMoreListener {
            // For example, once page 2 has loaded, scrolling to the end requests page 3.
            page += 1
            data(false)
        }
    }

    private fun data(ispop:Boolean){
        presenter.my_grade(activity,page.toString(),ispop)
    }

    /**
     * Only responses whose type matches the grade tag are handled; any other type is ignored. The
     * page is compared as the string "1".
     */
    override fun onSuccess(data: DataBean) {
        if (data.type == "谜商等级"){
            if (data.page == "1"){
                list1.clear()
                // The non-null assertion throws if a first-page response has no level.
                data.level!!.let {
                    GlideUtils.setValue(activity,it.face,face)
                    name.text = it.name
                    GlideUtils.setValue(activity,it.level_img,rank)
                    // Joins level_name, two spaces, the label and the level value, e.g. "V2" and
                    // "300" give "V2  成长值300".
                    integral.text = it.level_name + "  成长值" + it.level
                    GlideUtils.setValue(activity,it.level_img,myRank)
                }
                // data.text is passed to GlideUtils as the image source for the header picture.
                GlideUtils.setValue(activity,data.text,img)
                llGrade.visibility = View.VISIBLE
            }
            list1.addAll(data.billList!!)
            // The adapter receives the whole accumulated list, not only the new page.
            adapter.notifyDataSetChanged(list1)
            // An empty page ends loading with no more data. On page 1 the footer gets
            // onLoadFinish(true, false), on later pages (false, false). A non-empty page leaves
            // more data available.
            if (data.billList!!.isEmpty()){
                recycler.loadMoreFinish(true,false)
                if (data.page == "1") loadMoreView.onLoadFinish(true, false)
                else loadMoreView.onLoadFinish(false, false)
            }else recycler.loadMoreFinish(false, true)
            refresh.isRefreshing = false
        }
    }

    override fun showToast(type: String, msg: String) {
        ToastUtils.showShortToastSafe(activity,msg)
        // Errors come through here too, so the refresh spinner is stopped on failure as well as in
        // onSuccess. A failed later page is asked for again on the next scroll.
        refresh.isRefreshing = false
        // Only pages above 1 are rolled back. If page 3 fails, page goes back to 2, so the next
        // load-more adds one and asks for 3 again.
        if (page > 1) {
            page -= 1
            recycler.loadMoreFinish(false, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending OkGo requests tagged with this activity instance.
        OkGo.getInstance().cancelTag(activity)
    }

}
