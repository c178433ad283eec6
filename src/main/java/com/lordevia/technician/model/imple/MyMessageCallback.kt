/*
 * Parses one page of a message list into a DataBean and passes it to an OngetDataListener, working
 * as an OkGo string callback built on StringDialogCallback. onSuccess reads the status of the JSON
 * body. On "200" it builds one DataBean.Message per entry of list and hands onSuccess a bean
 * tagged "列表" that carries the requested page. On "404" it forwards the server msg to onError.
 * Transport errors and JSON errors both reach onFailure with the same "列表" tag, so the listener
 * tells this call's outcomes apart by which method fires.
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

class MyMessageCallback(private val page: String, private val type: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context2: Context, showDialog: Boolean, dialogMessage: String): StringDialogCallback(context2, showDialog, dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-消息通知",response.body())
        try {
            var json = JSONObject(response.body())
            when(json.getString("status")){
                "200"->{
                    val bean = DataBean()
                    bean.type = "列表"
                    // The page string comes from the constructor, not from the response, so the
                    // listener learns which request this list answers.
                    bean.page = page
                    val messageList = ArrayList<DataBean.Message>()
                    // The list field is read as a string and parsed again. An empty array gives an
                    // empty messageList, which is still delivered as a success.
                    val list = JSONArray(json.getString("list"))
                    for (i in 0 until list.length()){
                        val message = DataBean.Message()
                        val jsonList = JSONObject(list.get(i).toString())
                        message.xid = jsonList.getString("xid")
                        message.title = jsonList.getString("title")
                        // type comes from the constructor rather than from the item, so every
                        // message in one page carries the same value.
                        message.type = type
                        message.status = jsonList.getString("status")
                        message.desc = jsonList.getString("desc")
                        message.cid = jsonList.getString("cid")
                        message.url = jsonList.getString("url")
                        messageList.add(message)
                    }
                    bean.messageList = messageList
                    onListener.onSuccess(bean)
                }
                "404"->onListener.onError("列表",json.getString("msg"))
            }
        }catch (e: JSONException){
            // A missing key or bad JSON in any item drops the whole page, reported as a
            // failure.
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
