/*
 * Turns the JSON answer of a Club list request into a DataBean of type 列表 with one Serve per list
 * entry, and hands it to the OngetDataListener given at construction. A status of 200 goes to
 * onSuccess, and 404 goes to onError with the server msg. A parse error, or a transport error
 * through onError, goes to onFailure with the tag 列表. Any other status calls no listener method.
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

/**
 * 我的-Club
 */
class MyFriendsLinkCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-Club-链接服务", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "列表"
                val serveList = ArrayList<DataBean.Serve>()
                // getString returns the array as JSON text, so it is parsed again here. An empty
                // array gives an empty serveList, not a missing one.
                val list = JSONArray(obj.getString("list"))
                for (i in 0 until list.length()) {
                    val serve = DataBean.Serve()
                    // Each entry must be an object with all five keys. One missing key stops the
                    // whole list and reports onFailure instead of a partial list.
                    val item = JSONObject(list[i].toString())
                    serve.id = item.getString("id")
                    serve.title = item.getString("title")
                    serve.photo = item.getString("photo")
                    serve.price = item.getString("price")
                    serve.yuanjia = item.getString("yuanjia")
                    serveList.add(serve)
                }
                dataBean.serveList = serveList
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
