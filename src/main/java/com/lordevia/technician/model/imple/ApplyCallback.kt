/*
 * Turns a JSON reply into calls on an OngetDataListener, each tagged "申请". The superclass
 * StringDialogCallback gets the second context, the dialog flag and the message, and this class
 * only overrides the success and error hooks. A status of "200" becomes onSuccess with a DataBean
 * holding the server's msg, "404" becomes onError with that msg, and a malformed body or a failed
 * request both become onFailure.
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

class ApplyCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("申请谜商", response.body())
        try {
            val obj = JSONObject(response.body())
            // Only "200" and "404" reach the listener, and unparsable bodies as a failure. Other
            // statuses produce no listener call.
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "申请"
                // getString throws when msg is absent, so a "200" reply without msg ends in
                // onFailure, not onSuccess.
                dataBean.msg = obj.getString("msg")
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("申请", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("申请")
        }

    }

    /**
     * The response is ignored here, so the listener gets the same onFailure("申请") for a failed
     * request as for an unparsable body and cannot tell them apart.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("申请")
    }
}
