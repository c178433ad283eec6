/*
 * Parses a Club detail answer into one DataBean.Friend, stores it on a DataBean of type 详情 and
 * reports it through the OngetDataListener. Status 200 leads to onSuccess, and 404 leads to
 * onError with the server msg. A JSONException or the network-level onError leads to onFailure
 * tagged 详情. A body with any other status triggers no callback. QzId is used only in the log line,
 * where it is placed before the raw body.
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
 * 我的-Club详情
 */
class MyFriendsXqCallback(private val QzId: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club详情", QzId + response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "详情"
                // details is read as text and parsed again, so it must hold a JSON object. A
                // string or an array there throws, and the request ends in onFailure.
                val detailsObject = JSONObject(obj.getString("details"))
                val friend = DataBean.Friend()
                // Every key below is required. One missing key throws JSONException, and the catch
                // reports a failure.
                friend.qz_id = detailsObject.getString("qz_id")
                friend.face = detailsObject.getString("face")
                friend.title = detailsObject.getString("title")
                friend.photo = detailsObject.getString("photo")
                friend.video = detailsObject.getString("video")
                friend.name = detailsObject.getString("name")
                friend.shop_name = detailsObject.getString("shop_name")
                friend.zan = detailsObject.getString("zan")
                friend.goods_id = detailsObject.getString("goods_id")
                friend.goods_title = detailsObject.getString("goods_title")
                friend.pl_num = detailsObject.getString("pl_num")
                dataBean.friend = friend
                // onSuccess is reached only after every field is filled, so the listener never
                // receives a partly built Friend.
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("详情", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("详情")
    }

}
