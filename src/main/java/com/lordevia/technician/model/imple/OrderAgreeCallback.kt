/*
 * Reports the server's answer to an order-accept request to an OngetDataListener under the tag
 * "接单". A "200" gives a DataBean that carries only that tag and the server msg. A "404" passes the
 * msg to onError. OkGo transport errors and unparseable JSON are both reported as onFailure with
 * the same tag.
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

class OrderAgreeCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context2: Context, showDialog: Boolean, dialogMessage: String): StringDialogCallback(context2, showDialog, dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-立即接单",response.body())
        try {
            var json = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            when(json.getString("status")){
                "200"->{
                    val bean = DataBean()
                    bean.type = "接单"
                    // A "200" without msg throws here and is reported as a failure rather than a
                    // success, even though the server accepted the order.
                    bean.msg = json.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404"->onListener.onError("接单",json.getString("msg"))
            }
        } catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("接单")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("接单")
    }
}
