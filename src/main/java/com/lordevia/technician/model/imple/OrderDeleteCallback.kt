/*
 * Handles the reply to an order-delete request the same way as the other order callbacks. Status
 * "200" gives onSuccess with a DataBean tagged "删除" and the server msg, "404" gives onError with
 * that tag and msg, and bad JSON or a failed request gives onFailure.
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

class OrderDeleteCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("订单-删除", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // getString turns a numeric status into text, so {"status":200} still matches "200".
            // Any other status leaves the listener uncalled.
            when (jsonObject.getString("status")) {
                "200" -> {
                    val bean = DataBean()
                    bean.type = "删除"
                    bean.msg = jsonObject.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404" -> onListener.onError("删除", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("删除")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("删除")
    }
}
