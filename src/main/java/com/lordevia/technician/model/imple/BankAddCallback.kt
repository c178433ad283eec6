/*
 * Maps a JSON reply onto OngetDataListener calls tagged "添加": "200" gives a DataBean with the
 * server's msg, "404" gives onError with msg, and parse or request failures give onFailure. Any
 * other status produces no call.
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

class BankAddCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-银行卡-添加", response.body())
        try {
            val obj = JSONObject(response.body())
            // getString coerces a numeric status to text, so both 200 and "200" match; a missing
            // status key throws and goes to the catch.
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "添加"
                dataBean.msg = obj.getString("msg")
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("添加", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("添加")
        }

    }

    /**
     * Called for a failed request; the body is not read and only the fixed tag reaches the
     * listener.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("添加")
    }
}
