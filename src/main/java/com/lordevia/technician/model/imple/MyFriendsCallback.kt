/*
 * Parses a paged club listing into DataBean.Friend entries and delivers them to an
 * OngetDataListener, with the requested page copied into the bean. A 200 status builds the list
 * and a 404 forwards the server msg. Malformed data and request failures both become onFailure
 * under the list tag. That tag is the same string the card list callbacks use, and here the result
 * sits in friendList.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * p is stored only to be echoed back in bean.page, so the receiver can match the result to its
 * request.
 */
class MyFriendsCallback(private val p: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-Club管理", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "列表"
                bean.page = p
                // list is parsed again from its string form. An empty array still reaches
                // onSuccess with an empty friendList.
                val ja = JSONArray(resObj.getString("list"))
                val mlist = ArrayList<DataBean.Friend>()
                for (i in 0 until ja.length()) {
                    val friend = DataBean.Friend()
                    // All eight fields must be present. One missing key throws, and the page is
                    // dropped and reported as a failure.
                    val jo = JSONObject(ja.get(i).toString())
                    friend.qz_id = jo.getString("qz_id")
                    friend.title = jo.getString("title")
                    friend.photo = jo.getString("photo")
                    // video is read as a string like every other field. A JSON null here becomes
                    // the text "null" rather than a Kotlin null.
                    friend.video = jo.getString("video")
                    friend.shop_name = jo.getString("shop_name")
                    friend.name = jo.getString("name")
                    friend.face = jo.getString("face")
                    friend.zan = jo.getString("zan")
                    mlist.add(friend)
                }
                // The list is attached only after every element parses. A single bad element means
                // the listener gets no partial list.
                bean.friendList = mlist
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                // Only a 404 is forwarded with its msg. Other non-200 statuses produce no
                // callback.
                onListener.onError("列表", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    /**
     * A request failure reports onFailure with the list tag and reads no body.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
