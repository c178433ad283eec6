/*
 * Parses a member detail history into DataBean.Order records that carry only pay_time and num, and
 * hands them to an OngetDataListener. No page parameter is taken, so bean.page is not set here.
 * Success, a 404 and failures all use one tag.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyCardXquserCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-服务卡项-会员详情", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "会员详情"
                val ja = JSONArray(resObj.getString("list"))
                val mlist = ArrayList<DataBean.Order>()
                // Each record needs both pay_time and num. One missing key throws, and the whole
                // list goes to onFailure instead of being delivered in part.
                for (i in 0 until ja.length()) {
                    val order = DataBean.Order()
                    val jo = JSONObject(ja.get(i).toString())
                    order.pay_time = jo.getString("pay_time")
                    order.num = jo.getString("num")
                    mlist.add(order)
                }
                bean.orderList = mlist
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                onListener.onError("会员详情", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("会员详情")
        }
    }

    /**
     * When the request fails, no body is parsed and only the tag is reported.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("会员详情")
    }
}
