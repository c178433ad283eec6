/*
 * Builds a page of DataBean.Pj entries, each with its own list of DataBean.Pj.Reply, from a JSON
 * reply and hands it to an OngetDataListener under the tag "列表". On "200" the outer loop walks
 * list and, for each element, an inner loop walks its huifu array. The page string from the
 * constructor is copied onto the result so the listener knows which page arrived. "404" calls
 * onError with msg, and parse or request failures call onFailure.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FriendsPjCallback(private val page: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("Club评价列表", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "列表"
                // page is echoed from the caller, not read from the reply.
                dataBean.page = page
                val pjList = ArrayList<DataBean.Pj>()
                // Like huifu below, list is fetched as a string and reparsed as an array; an empty
                // array gives an empty pjList delivered through onSuccess.
                val array = JSONArray(obj.getString("list"))
                for (a in 0 until array.length()) {
                    val pjBean = DataBean.Pj()
                    val one = JSONObject(array.get(a).toString())
                    // Every getString here throws if the key is missing, so one incomplete entry
                    // discards the whole page and the listener gets onFailure instead.
                    pjBean.id = one.getString("id")
                    pjBean.user_id = one.getString("user_id")
                    pjBean.face = one.getString("face")
                    pjBean.nickname = one.getString("nickname")
                    pjBean.create_time = one.getString("create_time")
                    pjBean.details = one.getString("details")
                    // type is fixed to "0" for every top-level entry rather than read from the
                    // reply.
                    pjBean.type = "0"
                    pjBean.zan = one.getString("zan")
                    // The server's "is_zan" field is stored in is_zan.
                    pjBean.is_zan = one.getString("is_zan")
                    val replyList = ArrayList<DataBean.Pj.Reply>()
                    // huifu must exist on every entry; an empty array gives that entry an empty
                    // replyList.
                    val array1 = JSONArray(one.getString("huifu"))
                    for (b in 0 until array1.length()) {
                        val replyBean = DataBean.Pj.Reply()
                        val two = JSONObject(array1.get(b).toString())
                        replyBean.id = two.getString("id")
                        replyBean.user_id = two.getString("user_id")
                        replyBean.face = two.getString("face")
                        replyBean.nickname = two.getString("nickname")
                        replyBean.hf_nickname = two.getString("hf_nickname")
                        replyBean.details = two.getString("details")
                        replyBean.create_time = two.getString("create_time")
                        replyBean.zan = two.getString("zan")
                        replyBean.is_zan = two.getString("is_zan")
                        // Replies keep the order of huifu.
                        replyList.add(replyBean)
                    }
                    pjBean.replyList = replyList
                    pjList.add(pjBean)
                }
                // pjList is attached only after all entries and their replies parse.
                dataBean.pjList = pjList
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("列表", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("列表")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
