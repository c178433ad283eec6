/*
 * Turns a paged list response of card items into DataBean.Serve entries and delivers them to an
 * OngetDataListener, with the bean marked by the page it was requested for. onSuccess parses the
 * body, a 404 status forwards the server msg through onError, and both parse errors and request
 * failures end in onFailure.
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
 * p is echoed back unchanged in bean.page, so the receiver knows which requested page the list
 * belongs to.
 */
class MyCardCallback(private val p: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-卡项", response.body())
        try {
            val resObj = JSONObject(response.body())
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "列表"
                bean.page = p
                // list is parsed again from its string form. An empty array yields an empty
                // serveList that still reaches onSuccess, while an absent list key takes the
                // JSONException path.
                val ja = JSONArray(resObj.getString("list"))
                val mlist = ArrayList<DataBean.Serve>()
                for (i in 0 until ja.length()) {
                    val serve = DataBean.Serve()
                    // Each element is stringified and parsed as an object, and all six fields must
                    // exist. One missing key drops the whole page as a failure.
                    val jo = JSONObject(ja.get(i).toString())
                    serve.card_id = jo.getString("card_id")
                    serve.title = jo.getString("title")
                    serve.photo = jo.getString("photo")
                    serve.price = jo.getString("price")
                    serve.num = jo.getString("num")
                    serve.buy_count = jo.getString("buy_count")
                    mlist.add(serve)
                }
                bean.serveList = mlist
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                onListener.onError("列表", resObj.getString("msg"))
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
