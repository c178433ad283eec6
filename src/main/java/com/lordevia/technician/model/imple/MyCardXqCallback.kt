/*
 * Parses a paged list of orders for a card detail view into DataBean.Order records and passes them
 * to an OngetDataListener together with the requested page. A 200 status builds the list and a 404
 * forwards msg through onError. Parse errors and request failures both end in onFailure under the
 * same tag as the success bean.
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

/**
 * p is copied verbatim into bean.page and is not parsed or validated here.
 */
class MyCardXqCallback(private val p: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-服务卡项-详情", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                // This type tag is the same one the card list and club list callbacks use. Here
                // the result lands in orderList rather than serveList or friendList.
                bean.type = "列表"
                bean.page = p
                val ja = JSONArray(resObj.getString("list"))
                val mlist = ArrayList<DataBean.Order>()
                for (i in 0 until ja.length()) {
                    val orderInfo = DataBean.Order()
                    // Each entry is reparsed as an object. A non-object or a missing field throws
                    // and drops the whole page, reported as a failure.
                    val jo = JSONObject(ja.get(i).toString())
                    orderInfo.order_id = jo.getString("order_id")
                    orderInfo.name = jo.getString("name")
                    orderInfo.face = jo.getString("face")
                    // sy_num is kept as the raw string, and no numeric conversion happens here.
                    orderInfo.sy_num = jo.getString("sy_num")
                    orderInfo.pay_time = jo.getString("pay_time")
                    mlist.add(orderInfo)
                }
                bean.orderList = mlist
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                onListener.onError("列表", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    /**
     * A failed request is reported under the list tag without reading any body.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
