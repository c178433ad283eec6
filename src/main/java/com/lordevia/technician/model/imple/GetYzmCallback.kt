/*
 * Extracts a code from a JSON reply and hands it to an OngetDataListener under the tag "验证码".
 * "200" yields a DataBean whose text holds code, "404" yields onError with msg, and parse or
 * request failures yield onFailure.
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

class GetYzmCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        // The body carries the verification code, so only the HTTP status is logged
        LogUtils.e("获取验证码", response.code().toString())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "验证码"
                // getString returns the value as text, so a numeric code arrives as its string
                // form; a missing code key throws and is reported as onFailure.
                dataBean.text = obj.getString("code")
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("验证码", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("验证码")
        }

    }

    /**
     * A failed request is reported with the fixed tag and no detail from the response.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("验证码")
    }
}
