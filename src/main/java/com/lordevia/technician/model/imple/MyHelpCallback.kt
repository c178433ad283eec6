/*
 * Reads the help-centre answer into a DataBean of type 列表, with one Help (id, title, url) per list
 * entry and the tel value in text, then passes it to the OngetDataListener. Status 200 goes to
 * onSuccess, and 404 goes to onError with msg. A JSONException or a request error goes to
 * onFailure. Other statuses produce no call.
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
 * 我的-帮助中心
 */
class MyHelpCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-帮助中心", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "列表"
                val helpList = ArrayList<DataBean.Help>()
                val list = JSONArray(obj.getString("list"))
                for (i in 0 until list.length()) {
                    val help = DataBean.Help()
                    // Each entry must be an object with id, title and url. One missing key throws,
                    // and the listener gets only onFailure.
                    val item = JSONObject(list[i].toString())
                    help.id = item.getString("id")
                    help.title = item.getString("title")
                    help.url = item.getString("url")
                    helpList.add(help)
                }
                dataBean.helpList = helpList
                // tel is read after the list, so a body with a valid list but no tel still fails
                // as a whole, and the listener gets only onFailure.
                dataBean.text = obj.getString("tel")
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
