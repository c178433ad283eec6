/*
 * Handles the reply to deleting a service and forwards it to the listener, tagging every outcome
 * with the same type string. On "200" the bean carries the position passed in at construction and
 * the server message. This lets the caller find the matching entry.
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

class ServeDeleteCallback(private val pos: Int, private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean,
                          context2: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-删除", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // A reply with another status is dropped. A missing "msg" throws JSONException, which is
            // reported as a failure.
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "删除"
                // pos comes from the caller, not the reply. For example, a delete started for row
                // 3 reports pos 3 whatever the server returns.
                bean.pos = pos
                bean.msg = jsonObject.getString("msg")
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("删除", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("删除")
        }

    }

    /**
     * Request errors skip parsing and go straight to onFailure.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("删除")
    }
}
