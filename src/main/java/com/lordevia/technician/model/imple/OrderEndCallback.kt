/*
 * Maps the reply to an end-of-service request onto the shared listener. On "200" it sends a
 * DataBean tagged "结束" with the server msg to onSuccess, and on "404" it sends the tag and msg to
 * onError. A JSON error or a failed request becomes onFailure with the same tag.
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

class OrderEndCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-结束服务", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            when (jsonObject.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "结束"
                    // msg is required even on success; a "200" reply without it throws and is
                    // reported as onFailure, not onSuccess.
                    bean.msg = jsonObject.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("结束", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("结束")
        }
    }

    /**
     * Called for request-level failures; no body is read.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("结束")
    }
}
