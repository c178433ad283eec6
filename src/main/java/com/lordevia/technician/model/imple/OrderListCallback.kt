/*
 * Parses one page of the order list into a DataBean tagged "列表" that carries the page value given
 * to the constructor and a list of Order rows, then hands it to onSuccess. Each row keeps ten
 * fields as strings, and rows stay in the order the server sent them. A "404" status passes the
 * server msg to onError. Bad JSON, a malformed row or a failed request ends in onFailure with the
 * same tag.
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

class OrderListCallback (
        private val page: String,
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
                    bean.type = "列表"
                    // page is not read from the reply; it is the constructor value copied back so
                    // the listener can match these rows to the page it asked for.
                    bean.page = page
                    val orderList = ArrayList<DataBean.Order>()
                    // An empty "list" array skips the loop and still reaches onSuccess with an
                    // empty orderList, so an empty page counts as success.
                    val jsonArray = JSONArray(jsonObject.getString("list"))
                    for (i in 0 until jsonArray.length()) {
                        val order = DataBean.Order()
                        // Each element is turned to text and parsed again; an element that is not
                        // a JSON object throws.
                        val jsonObject1 = JSONObject(jsonArray.get(i).toString())
                        // Every field is required: one missing key in any row throws and discards
                        // the whole page, reported as a failure.
                        order.order_status = jsonObject1.getString("order_status")
                        order.order_id = jsonObject1.getString("order_id")
                        order.order_sn = jsonObject1.getString("order_sn")
                        order.title = jsonObject1.getString("title")
                        order.fuwu_time = jsonObject1.getString("fuwu_time")
                        order.price = jsonObject1.getString("price")
                        order.sum_price = jsonObject1.getString("sum_price")
                        order.photo = jsonObject1.getString("photo")
                        order.num = jsonObject1.getString("num")
                        order.type = jsonObject1.getString("type")
                        orderList.add(order)
                    }
                    bean.orderList = orderList
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("列表", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
