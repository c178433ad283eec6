/*
 * Handles a login reply: on "200" it stores token, user_id and the caller's mobile through
 * SpUtils, then hands an OngetDataListener a DataBean with is_shop and the mobile. "404" calls
 * onError with msg, and parse or request failures call onFailure, all under the tag "登录".
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lordevia.technician.tools.SpUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

class LoginCallback(private val mobile: String, private val onListener: OngetDataListener,
                    private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        // The body carries the session token, so only the HTTP status is logged
        LogUtils.e("登录", response.code().toString())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "登录"
                // The saves happen before is_shop is read, so a reply missing is_shop still leaves
                // token, user_id and mobile stored even though the listener gets onFailure.
                SpUtils.getInstance().save("token", obj.getString("token"))
                SpUtils.getInstance().save("user_id", obj.getString("user_id"))
                // mobile is the number passed to the constructor, not a value from the reply.
                SpUtils.getInstance().save("mobile", mobile)
                // The server's "is_shop" value goes to is_shop for the listener to branch on.
                dataBean.is_shop = obj.getString("is_shop")
                // text repeats the constructor's mobile for the listener.
                dataBean.text = mobile
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("登录", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("登录")
        }

    }

    /**
     * A failed request changes nothing in SpUtils and only reports the fixed tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("登录")
    }
}
