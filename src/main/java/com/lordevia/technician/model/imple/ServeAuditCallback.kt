/*
 * Reports the result of putting a service on or off sale to the listener. On "200" the success
 * bean carries the list position given at construction plus the reply's msg. On "404" only the msg
 * travels, through onError.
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

class ServeAuditCallback(private val pos: Int, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean,
                         context2: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-上下架", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "上下架"
                // pos is not read from the reply: it is echoed from the constructor so the result
                // maps back to the item that was toggled.
                bean.pos = pos
                bean.msg = jsonObject.getString("msg")
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("上下架", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("上下架")
        }

    }

    /**
     * A request error reaches onFailure with the same tag as a JSON error, so the listener cannot
     * distinguish them.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("上下架")
    }
}
