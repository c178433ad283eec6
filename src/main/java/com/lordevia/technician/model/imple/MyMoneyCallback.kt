/*
 * Turns a paged bill-history response into a DataBean tagged "谜币" for an OngetDataListener. On
 * "200" it copies the requested page, reads the my_mb balance only when the page is "1", and maps
 * each entry of list to a DataBean.Bill whose fields are all strings. "404" sends the server msg
 * to onError, and any other status reaches no listener method. Network errors and JSON errors both
 * end in onFailure with the same tag.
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

class MyMoneyCallback(private val page : String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context2: Context, showDialog: Boolean, dialogMessage: String): StringDialogCallback(context2, showDialog, dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-谜币",response.body())
        try {
            var json = JSONObject(response.body())
            when(json.getString("status")){
                "200"->{
                    val bean = DataBean()
                    bean.type = "谜币"
                    bean.page = page
                    // Only the first page carries the balance. For page "2" and later, bean.text
                    // is not set here, so the listener should take the balance from page 1.
                    if (page == "1"){
                        bean.text = json.getString("my_mb")
                    }
                    val moneyList = ArrayList<DataBean.Bill>()
                    val list = JSONArray(json.getString("list"))
                    for (i in 0 until list.length()){
                        val bill = DataBean.Bill()
                        val jsonList = JSONObject(list.get(i).toString())
                        // Every field is read with getString, so numeric JSON values arrive in
                        // string form; for example, 5 becomes "5".
                        bill.id = jsonList.getString("id")
                        bill.content = jsonList.getString("content")
                        bill.type = jsonList.getString("type")
                        bill.create_time = jsonList.getString("create_time")
                        bill.money = jsonList.getString("money")
                        moneyList.add(bill)
                    }
                    bean.billList = moneyList
                    onListener.onSuccess(bean)
                }
                "404"->onListener.onError("谜币",json.getString("msg"))
            }
        } catch (e: JSONException){
            // Any missing field, including my_mb on page 1, drops the result and is reported as a
            // failure.
            e.printStackTrace()
            onListener.onFailure("谜币")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("谜币")
    }
}
