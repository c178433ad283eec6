/*
 * Parses a reply that combines a shop header with a list of orders. The DataBean tagged "订单" gets
 * a Technician built from shop_info plus the Processed and Pending values, and an orderList of
 * Orders with contact, address and service fields. The listener's onSuccess runs only after every
 * row parses. On "404" the server msg goes to onError, and bad JSON, any missing key or a failed
 * request gives onFailure with the same tag.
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

class OrderMiCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-列表", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            when (jsonObject.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "订单"
                    // face and shop_name come from the nested shop_info, while Processed and
                    // Pending are read from the top level of the reply; all four stay strings.
                    val technician = DataBean.Technician()
                    // shop_info is read as text and parsed again, so it may arrive as a nested
                    // object or as a JSON string.
                    val jsonObject1 = JSONObject(jsonObject.getString("shop_info"))
                    technician.face = jsonObject1.getString("face")
                    technician.shop_name = jsonObject1.getString("shop_name")
                    technician.Processed = jsonObject.getString("Processed")
                    technician.Pending = jsonObject.getString("Pending")
                    bean.technician = technician
                    val orderList = ArrayList<DataBean.Order>()
                    // An empty "list" still yields onSuccess with the Technician header and an
                    // empty orderList.
                    val jsonArray = JSONArray(jsonObject.getString("list"))
                    for (i in 0 until jsonArray.length()) {
                        val order = DataBean.Order()
                        // One missing key in any row throws and drops the whole reply, reported
                        // as a failure.
                        val jsonObject2 = JSONObject(jsonArray.get(i).toString())
                        // Rows keep the server's order. Each Order gets face, name, mobile and
                        // addr, fields the plain list callback does not read.
                        order.order_id = jsonObject2.getString("order_id")
                        order.face = jsonObject2.getString("face")
                        order.sum_price = jsonObject2.getString("sum_price")
                        order.name = jsonObject2.getString("name")
                        order.type = jsonObject2.getString("type")
                        order.num = jsonObject2.getString("num")
                        order.fuwu_time = jsonObject2.getString("fuwu_time")
                        order.title = jsonObject2.getString("title")
                        order.mobile = jsonObject2.getString("mobile")
                        order.addr = jsonObject2.getString("addr")
                        order.content = jsonObject2.getString("content")
                        order.jd = jsonObject2.getString("jd")
                        order.wd = jsonObject2.getString("wd")
                        orderList.add(order)
                    }
                    bean.orderList = orderList
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("订单", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("订单")
        }
    }

    /**
     * Request-level failures skip parsing and report onFailure with the "订单" tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("订单")
    }
}
