/*
 * Reports the result of refusing an order to the shared listener. Status "200" sends a DataBean
 * tagged "拒绝" with the server msg to onSuccess, and "404" sends the tag and msg to onError. A JSON
 * error or a failed request sends onFailure with that tag.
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

class OrderRefuseCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-拒绝接单", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            when (jsonObject.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "拒绝"
                    // The listener gets no order data back on success, only the "拒绝" type and this
                    // text.
                    bean.msg = jsonObject.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("拒绝", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("拒绝")
        }
    }

    /**
     * No body is read here; any request-level failure maps straight to onFailure.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("拒绝")
    }
}
