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
 * 我的-Club详情
 */
class MyFriendsXqCallback(private val QzId: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    /**
     * QzId only prefixes the log line here.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club详情", QzId + response.body())
        try {
            val o = JSONObject(response.body())
            if (o.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "详情"
                // "details" is read as text and parsed again, so it may be a nested object or a
                // string holding one.
                val r = JSONObject(o.getString("details"))
                val friend = DataBean.Friend()
                // Every key below is required. One missing key throws JSONException, and the catch
                // reports a failure.
                friend.qz_id = r.getString("qz_id")
                friend.face = r.getString("face")
                friend.title = r.getString("title")
                friend.photo = r.getString("photo")
                friend.video = r.getString("video")
                friend.name = r.getString("name")
                friend.shop_name = r.getString("shop_name")
                friend.zan = r.getString("zan")
                friend.goods_id = r.getString("goods_id")
                friend.goods_title = r.getString("goods_title")
                friend.pl_num = r.getString("pl_num")
                dataBean.friend = friend
                onListener.onSuccess(dataBean)
            } else if (o.getString("status") == "404") {
                onListener.onError("详情", o.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }
    }

    /**
     * OkGo calls this when the request itself fails. The listener gets only the tag "详情", with no
     * server message.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("详情")
    }

}
