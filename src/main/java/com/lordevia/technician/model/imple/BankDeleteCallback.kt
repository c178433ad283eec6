/*
 * Reports the result of a delete request to an OngetDataListener under the tag "删除". The pos given
 * at construction is copied into the DataBean on "200" along with msg, "404" calls onError with
 * msg, and parse or request failures call onFailure.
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

class BankDeleteCallback(private val pos: Int, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-银行卡-删除", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "删除"
                // pos comes from the constructor, not the server, and is passed back unchanged so
                // the listener can match the reply to the item it named.
                dataBean.pos = pos
                dataBean.msg = obj.getString("msg")
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("删除", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("删除")
        }

    }

    /**
     * The failure call carries no pos, only the tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("删除")
    }
}
