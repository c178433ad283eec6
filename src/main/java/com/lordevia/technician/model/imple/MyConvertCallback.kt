/*
 * Relays the outcome of a single action request to an OngetDataListener, carrying only the server
 * msg. One tag string marks the log line, bean.type, onError and onFailure, so every outcome of
 * this call can be matched by one key.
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

class MyConvertCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜币转出", response.body())
        try {
            val resObj = JSONObject(response.body())
            // Only status 200 and 404 are handled. Other values fall through and no listener
            // method is called.
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "谜币转出"
                // msg is required even on success. If it is absent, the success path turns into
                // onFailure.
                bean.msg = resObj.getString("msg")
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                onListener.onError("谜币转出", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("谜币转出")
        }
    }

    /**
     * A request failure skips parsing and reports only the tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("谜币转出")
    }
}
