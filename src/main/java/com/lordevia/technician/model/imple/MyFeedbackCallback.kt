/*
 * Reports the result of submitting feedback to an OngetDataListener, carrying only the server msg.
 * A 200 status yields a bean typed with the feedback tag and a 404 yields onError with msg. Parse
 * errors and request failures both give onFailure.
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

class MyFeedbackCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-意见反馈", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "反馈"
                // bean.msg holds the server text so the listener has something to display on
                // success. Nothing else is read from the body.
                bean.msg = resObj.getString("msg")
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                // Status values other than 200 and 404 leave this method without calling the
                // listener.
                onListener.onError("反馈", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            // Invalid JSON or a missing status or msg ends here and is reported as a failure.
            e.printStackTrace()
            onListener.onFailure("反馈")
        }
    }

    /**
     * A failed request reaches the listener only as onFailure with the feedback tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("反馈")
    }
}
