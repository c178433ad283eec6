/*
 * Builds the full view of one order from the detail reply: a DataBean tagged "详情" holding an Order
 * filled from order_details and a User filled from userinfo. The listener gets onSuccess only
 * after both blocks parse completely. On "404" the server msg goes to onError, and bad JSON, any
 * missing key or a failed request ends in onFailure. All values are copied as strings with no
 * conversion.
 */
package com.lordevia.technician.model.imple

import android.content.Context
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class OrderDetailCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单详情", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            when (jsonObject.getString("status")) {
                "200" -> {
                    // order_details and userinfo are fetched with getString and parsed again, so
                    // each is accepted whether the server nests it as an object or sends it as
                    // JSON text inside a string.
                    val bean = DataBean()
                    bean.type = "详情"

                    // Every key read below is required; one missing field throws and the catch
                    // reports a failure.
                    val jsonObject1 = JSONObject(jsonObject.getString("order_details"))
                    val order = DataBean.Order()
                    order.order_id = jsonObject1.getString("order_id")
                    order.order_status = jsonObject1.getString("order_status")
                    order.price = jsonObject1.getString("price")
                    order.type = jsonObject1.getString("type")
                    order.num = jsonObject1.getString("num")
                    order.sum_price = jsonObject1.getString("sum_price")
                    order.fuwu_time = jsonObject1.getString("fuwu_time")
                    order.order_sn = jsonObject1.getString("order_sn")
                    order.pay_type = jsonObject1.getString("pay_type")
                    order.create_time = jsonObject1.getString("create_time")
                    order.content = jsonObject1.getString("content")
                    order.title = jsonObject1.getString("title")
                    order.photo = jsonObject1.getString("photo")
                    order.name = jsonObject1.getString("name")
                    order.mobile = jsonObject1.getString("mobile")
                    // refund_price is read from the top level of the reply, beside order_details,
                    // not from inside it like the fields around it.
                    order.refund_price = jsonObject.getString("refund_price")
                    order.prov = jsonObject1.getString("prov")
                    order.city = jsonObject1.getString("city")
                    order.area = jsonObject1.getString("area")
                    order.addr = jsonObject1.getString("addr")
                    // jd and wd are kept as the raw strings sent; nothing here checks that they
                    // are numbers.
                    order.jd = jsonObject1.getString("jd")
                    order.wd = jsonObject1.getString("wd")
                    order.cancel_content = jsonObject1.getString("cancel_content")
                    bean.order = order

                    // If userinfo is missing or malformed, the Order already built is dropped and
                    // the listener gets onFailure instead.
                    val jsonObject2 = JSONObject(jsonObject.getString("userinfo"))
                    val user = DataBean.User()
                    user.user_id = jsonObject2.getString("user_id")
                    user.name = jsonObject2.getString("name")
                    user.face = jsonObject2.getString("face")
                    bean.user = user

                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("详情", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }
    }

    /**
     * This is the request-level failure path, separate from a "404" status, and it reports only
     * through onFailure with the same tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("详情")
    }
}
