/*
 * Handles the reply to a start-service request. A "200" status passes a DataBean tagged "开始"
 * carrying the server msg to onSuccess, and "404" passes the tag and msg to onError. Invalid JSON
 * or a failed request ends in onFailure with the same tag.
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

class OrderStartCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-开始服务", response.body())
        try {
            // A body that is not a JSON object, or lacks a "status" key, throws here and is
            // reported through onFailure.
            val jsonObject = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            when (jsonObject.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "开始"
                    // A "200" reply missing msg also throws, so the listener sees onFailure rather
                    // than a success without text.
                    bean.msg = jsonObject.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("开始", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("开始")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("开始")
    }
}
