/*
 * Reports the result of deleting a club management entry to an OngetDataListener, returning the
 * list position that was passed in along with the server msg. A 200 status gives onSuccess, a 404
 * gives onError, and parse errors or request failures give onFailure.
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

/**
 * pos is the caller's index of the item being deleted. It is not used in the request here and is
 * only echoed back in the success bean.
 */
class MyFriendsDeleteCallback(private val pos:Int,private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-Club管理-删除", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "删除"
                // pos is set only on the success path. The error and failure callbacks carry just
                // the tag, so they do not say which item failed.
                bean.pos = pos
                bean.msg = resObj.getString("msg")
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                onListener.onError("删除", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("删除")
        }
    }

    /**
     * A failed request reports onFailure with the delete tag and no position.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("删除")
    }
}
