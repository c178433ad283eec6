/*
 * Reports a delete request's reply to an OngetDataListener, using the caller's type as the tag for
 * every outcome. On "200" it returns a DataBean with type, pos, pos1 and the server's msg; "404"
 * calls onError(type, msg), and parse or request failures call onFailure(type).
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

class FriendsPjDeleteCallback(private val type: String, private val pos: Int, private val pos1: Int, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club-评论删除", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                // type, pos and pos1 come from the constructor and are passed back unchanged; the
                // reply itself supplies only msg.
                dataBean.type = type
                dataBean.pos = pos
                dataBean.pos1 = pos1
                dataBean.msg = obj.getString("msg")
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError(type, obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure(type)
        }

    }

    override fun onError(response: Response<String>) {
        // The tag is the constructor's type, so the same class reports under whatever tag the
        // caller chose.
        onListener.onFailure(type)
    }
}
