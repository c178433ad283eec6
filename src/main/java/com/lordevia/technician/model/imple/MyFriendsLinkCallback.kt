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

/**
 * 我的-Club
 */
class MyFriendsLinkCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    /**
     * Parses the list response. The listener gets the tag "列表" on every path: as dataBean.type, in
     * onError, or in onFailure.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-Club-链接服务", response.body())
        try {
            val o = JSONObject(response.body())
            // getString turns a numeric status into text, so 200 and "200" both match. Statuses
            // other than 200 and 404 reach no listener method.
            if (o.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "列表"
                val serveList = ArrayList<DataBean.Serve>()
                // The value is read as text and parsed again. An empty array still calls
                // onSuccess, with an empty serveList.
                val list = JSONArray(o.getString("list"))
                for (i in 0 until list.length()) {
                    val serve = DataBean.Serve()
                    val r = JSONObject(list[i].toString())
                    serve.id = r.getString("id")
                    serve.title = r.getString("title")
                    serve.photo = r.getString("photo")
                    serve.price = r.getString("price")
                    serve.yuanjia = r.getString("yuanjia")
                    serveList.add(serve)
                }
                dataBean.serveList = serveList
                onListener.onSuccess(dataBean)
            } else if (o.getString("status") == "404") {
                onListener.onError("列表", o.getString("msg"))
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
