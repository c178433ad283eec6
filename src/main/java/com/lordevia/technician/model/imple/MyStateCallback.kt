/*
 * Reports the result of a state-change request to an OngetDataListener under the tag "状态". A "200"
 * response yields a DataBean with the requested isOpen value in text and the server msg. A "404"
 * sends the msg to onError, and OkGo transport errors reach onFailure with the same tag.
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

class MyStateCallback(private val isOpen: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context2: Context, showDialog: Boolean, dialogMessage: String): StringDialogCallback(context2, showDialog, dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-工作状态",response.body())
        try {
            var json = JSONObject(response.body())
            // Only "200" and "404" reach the listener as results; other statuses get no callback,
            // and JSON errors are reported as a failure.
            when(json.getString("status")){
                "200"->{
                    val bean = DataBean()
                    bean.type = "状态"
                    // isOpen comes from the constructor, so text holds the state that was
                    // requested, not a state confirmed by the response body.
                    bean.text = isOpen
                    // If a "200" response lacks msg, this line throws, and the change is reported
                    // as a failure.
                    bean.msg = json.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404"->onListener.onError("状态",json.getString("msg"))
            }
        } catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("状态")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("状态")
    }
}
