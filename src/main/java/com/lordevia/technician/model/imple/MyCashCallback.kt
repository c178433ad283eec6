/*
 * Handles the result of a withdrawal request and relays only the server message to an
 * OngetDataListener. A 200 status reports success with msg, a 404 reports an error with msg, and
 * everything else is silent or a failure.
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

class MyCashCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("提现", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "提现"
                // On success the server msg travels in bean.msg. On 404 the same field is passed
                // as the second onError argument instead.
                bean.msg = resObj.getString("msg")
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                onListener.onError("提现", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            // A body without status or msg ends here and is reported as a failure.
            e.printStackTrace()
            onListener.onFailure("提现")
        }
    }

    /**
     * A failed request reports onFailure without any server message, since no body is parsed.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("提现")
    }
}
