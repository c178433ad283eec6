/*
 * Handles the answer to a profile-update request. On status 200 it hands the listener a DataBean
 * of type 修改 that carries only the server msg, and on 404 it calls onError with that msg. A
 * JSONException or a request-level error calls onFailure with 修改. Any other status calls nothing.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class MyInfoXgCallback(private val onListener: OngetDataListener, private val context: Context, private val photos: List<*>, private val face: File?, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-信息-修改", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "修改"
                // msg is required on success too. Without it, the catch reports onFailure even
                // though the status was 200.
                dataBean.msg = obj.getString("msg")
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("修改", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("修改")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("修改")
    }

}
