/*
 * Parses one page of the service management list. The page string from the caller is stored beside
 * the parsed Serve list, so the listener knows which page the entries belong to. Each entry must
 * carry all ten fields read below; one missing field turns the whole page into onFailure. A "404"
 * goes to onError with msg.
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

class ServeLbCallback(private val page: String,
                      private val onListener: OngetDataListener,
                      private val context: Context,
                      private val isPop: Boolean,
                      context2: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-管理列表", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "列表"
                // page is echoed from the request, not read from the reply.
                bean.page = page
                val list = ArrayList<DataBean.Serve>()
                // An empty list still reaches onSuccess: list [] gives a serveList of size 0.
                val array = JSONArray(jsonObject.getString("list"))
                for (i in 0 until array.length()) {
                    val serve = DataBean.Serve()
                    // Each element is turned back into text and parsed as an object, so a
                    // non-object element throws and drops the whole page.
                    val objects = JSONObject(array.get(i).toString())
                    serve.id = objects.getString("id")
                    serve.type = objects.getString("type")
                    serve.goods_number = objects.getString("goods_number")
                    serve.title = objects.getString("title")
                    serve.num = objects.getString("num")
                    serve.photo = objects.getString("photo")
                    serve.price = objects.getString("price")
                    serve.yuanjia = objects.getString("yuanjia")
                    serve.status = objects.getString("status")
                    serve.create_time = objects.getString("create_time")
                    list.add(serve)
                }
                bean.serveList = list
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("列表", jsonObject.getString("msg"))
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
