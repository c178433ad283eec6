/*
 * Reports the result of adding an entry to club management to an OngetDataListener, carrying only
 * the server msg. A 200 status gives onSuccess with msg in the bean, and a 404 gives onError with
 * msg. Invalid bodies and request failures give onFailure.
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

class MyFriendsAddCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-Club管理-添加", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "添加"
                // msg must be present on success as well. Without it, the add is reported as a
                // failure even with status 200.
                bean.msg = resObj.getString("msg")
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                // Any status other than 200 or 404 leaves this method without notifying the
                // listener.
                onListener.onError("添加", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            // Malformed JSON or a missing status or msg stops here and is reported as a failure.
            e.printStackTrace()
            onListener.onFailure("添加")
        }
    }

    /**
     * A failed request skips parsing and reports only the add tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("添加")
    }
}
