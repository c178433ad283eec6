/*
 * Reports a like request's reply to an OngetDataListener, tagged with the caller's type. On "200"
 * it returns a DataBean carrying type, pos, pos1, the server's msg and count; "404" calls
 * onError(type, msg), and parse or request failures call onFailure(type).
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

class FriendsPjZanCallback(private val type: String, private val pos: Int, private val pos1: Int, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club-评论点赞", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = type
                dataBean.pos = pos
                // pos and pos1 are taken from the constructor, not the reply, and returned
                // unchanged.
                dataBean.pos1 = pos1
                // msg is read before count, so a reply missing either key ends in onFailure and no
                // partial DataBean is delivered.
                dataBean.msg = obj.getString("msg")
                // The server's "count" is passed back in text, so the listener can show the new
                // total without refetching. A missing "count" throws, and is reported as a
                // failure.
                dataBean.text = obj.getString("count")
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError(type, obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure(type)
        }

    }

    /**
     * Request failures carry only the caller's type, with no positions.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure(type)
    }
}
