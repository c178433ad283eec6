/*
 * Turns the server's reply to adding or editing a service into one listener call. A "200" status
 * gives a DataBean carrying the server message, and a "404" gives onError with that message.
 * Malformed JSON, a missing key or a request error each give onFailure.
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

class ServeAddCallback(private val onListener: OngetDataListener, private val context: Context, private val photo: List<*>,
                       context2: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-添加（编辑）", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            // A status other than "200" or "404" calls no listener method, so the caller hears
            // nothing back.
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "添加"
                bean.msg = jsonObject.getString("msg")
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("添加", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("添加")
        }

    }

    /**
     * Request errors reach onFailure with the same tag as unparseable replies, so the listener
     * cannot tell the two apart.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("添加")
    }
}
