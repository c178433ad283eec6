/*
 * Shows a technician's shop summary (name, avatar, processed and pending counts) above a
 * horizontal, card-scaled list of orders fetched through Presenter. onActivityCreated stores the
 * host activity, wires the list and refresh button in init, then calls data(), and the presenter
 * answers through onSuccess or showToast. The is_request flag, shared by data, onSuccess and
 * showToast, blocks a new request until one of those callbacks clears it. Screens opened from the
 * list use request code 888, and a result of 666 triggers a reload.
 */
package com.lordevia.technician.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.lordevia.technician.R
import com.lordevia.technician.adapter.Serve_Show_Adapter
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.tools.AppUtils
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.GlideUtils
import com.lordevia.technician.tools.ScalableCardHelper
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.tools.ToastUtils
import com.lordevia.technician.utils.OnItemClickListener
import com.lordevia.technician.view.CircleImageView
import com.lordevia.technician.views.Views

import java.util.ArrayList

import kotterknife.bindView

class Main_Mi : Fragment(), Views, ScalableCardHelper.OnPageChangeListener {
    private lateinit var activity: AppCompatActivity
    /**
     * Set when a request is sent and cleared only by onSuccess for an "订单" response or by
     * showToast, so until one of them runs, data() sends nothing.
     */
    private var is_request = false
    private val empty: LinearLayout by bindView(R.id.empty)
    private val refreshMi: ImageView by bindView(R.id.refresh_mi)
    private val llMi: LinearLayout by bindView(R.id.ll_mi)
    private val shop: TextView by bindView(R.id.shop)
    private val numbers1: TextView by bindView(R.id.numbers1)
    private val numbers2: TextView by bindView(R.id.numbers2)
    private val face: CircleImageView by bindView(R.id.face)
    private val recycler: RecyclerView by bindView(R.id.recycler_three)
    private lateinit var adapter: Serve_Show_Adapter
    /**
     * Replaced as a whole in onSuccess; the click handler indexes it with adapter positions, so it
     * must stay the same list the adapter was given.
     */
    private var list1 = ArrayList<DataBean.Order>()

    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_mi, null, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be assigned before init() and data(), since both use activity for the adapter,
        // intents and the presenter call.
        activity = getActivity() as AppCompatActivity
        init()
        data()
    }

    /**
     * Built when the fragment is constructed, with this fragment as the Views callback that
     * receives onSuccess and showToast.
     */
    private val presenter = Presenter(this)

    @SuppressLint("WrongConstant")
    fun init() {
        val manager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter = Serve_Show_Adapter(activity, object : OnItemClickListener {
            override fun onItemClick(type: String, position: Int) {
                // Each action runs only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    if (type == "拒单") {
                        // Both the refuse and accept screens get the order id and list position
                        // and share request code 888, so either one can trigger the reload in
                        // onActivityResult.
                        startActivityForResult(Intent(activity, Order_RefuseActivity::class.java).putExtra("order_id", list1[position].order_id).putExtra("pos", position), 888)
                    } else if (type == "接单") {
                        startActivityForResult(Intent(activity, Order_XqActivity::class.java).putExtra("pos", position).putExtra("xid", "")
                                .putExtra("order_id",list1[position].order_id), 888)
                    }else if (type == "手机号") {
                        // Dials directly with ACTION_CALL, and only when the order's mobile is not
                        // blank.
                        if (!StringUtils.isSpace(list1[position].mobile))
                            startActivity(Intent().setAction(Intent.ACTION_CALL).setData(Uri.parse("tel:" + list1.get(position).mobile)))
                    } else if (type == "地址") {
                        // Navigation needs a non-blank jd; every map URI puts wd in the latitude
                        // slot and jd in the longitude slot, with the trimmed, URI-encoded addr as
                        // the destination name. If none of the three map apps is installed, the
                        // tap does nothing.
                        if (!StringUtils.isSpace(list1[position].jd)) {
                            // Prefer Baidu, then Amap, then Tencent map for navigation
                            if (AppUtils.isInstallApp(activity, "com.baidu.BaiduMap")) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse("baidumap://map/direction?destination=latlng:${list1[position].wd},${list1[position].jd}|name:${Uri.encode(list1[position].addr!!.trim())}&mode=driving")
                                startActivity(intent)
                            } else if (AppUtils.isInstallApp(activity, "com.autonavi.minimap")) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse("amapuri://route/plan/?dlat=${list1[position].wd}&dlon=${list1[position].jd}&dname=${Uri.encode(list1[position].addr!!.trim())}&dev=0&t=0")
                                startActivity(intent)
                            } else if (AppUtils.isInstallApp(activity, "com.tencent.map")) {
                                // The start is labelled "我的位置" with coordinates 0,0.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=${Uri.encode(list1[position].addr!!.trim())}&tocoord=${list1[position].wd},${list1[position].jd}&policy=0&referer=myapp"))
                                startActivity(intent)
                            }
                        }
                    }
                }

            }
        })
        recycler.setAdapter(adapter)
        recycler.setLayoutManager(manager)
        recycler.setHasFixedSize(true)

        // Registers this fragment as the page-change listener; onPageSelected is empty, so page
        // changes have no effect here.
        ScalableCardHelper(this).attachToRecyclerView(recycler)

        // Goes through data(), so a tap while a request is pending is ignored.
        refreshMi.setOnClickListener{
            data()
        }
    }

    // Skips loading while a previous request is still pending
    fun data() {
        if (!is_request) {
            presenter.order_mi(activity, true)
            is_request = true
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(data: DataBean) {
        // Responses of any other type are ignored and leave is_request set.
        if (data.type == "订单") {
            shop.text = data.technician!!.shop_name
            GlideUtils.setValue(activity, data.technician!!.face, face)
            numbers1.text = data.technician!!.Processed
            numbers2.text = data.technician!!.Pending
            // The adapter gets the new list through its notifyDataSetChanged(list) overload.
            list1 = data.orderList!!
            if (list1.isEmpty()) {
                empty.visibility = View.VISIBLE
            } else {
                empty.visibility = View.GONE
            }
            adapter.notifyDataSetChanged(list1)
            // The summary area is shown even when the order list is empty; the empty view covers
            // only the list.
            llMi.visibility = View.VISIBLE
            is_request = false
        }
    }

    override fun onPageSelected(position: Int) {

    }

    override fun showToast(type: String, msg: String) {
        // Clearing the flag lets the refresh button retry after the presenter reports a message.
        is_request = false
        ToastUtils.showShortToastSafe(activity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 888 is the code used for both order screens, and 666 is the result they return to ask
        // for a reload.
        if (requestCode == 888 && resultCode == 666) {
            data()
        }
    }
}
