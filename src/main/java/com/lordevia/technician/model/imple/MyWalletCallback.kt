/*
 * Turns a paged account-balance response into a DataBean tagged "余额" for an OngetDataListener. On
 * "200" the first page also carries the balance in text and a DataBean.Bank built from user_bank,
 * and then every page maps list into DataBean.Bill entries. "404" forwards the server msg to
 * onError. OkGo errors and JSON errors both end in onFailure under the same tag, and other
 * statuses get no callback.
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

class MyWalletCallback(private val page : String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context2: Context, showDialog: Boolean, dialogMessage: String): StringDialogCallback(context2, showDialog, dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-账户余额",response.body())
        try {
            val json = JSONObject(response.body())
            when(json.getString("status")){
                "200"->{
                    val bean = DataBean()
                    bean.type = "余额"
                    bean.page = page
                    // Page "1" must contain money and a user_bank object with bank_name and
                    // weihao. If any of these is missing, the exception fails the whole page, list
                    // included. Later pages leave text and bank unset.
                    if (page == "1"){
                        bean.text = json.getString("money")
                        // user_bank is read as a string and parsed again, so it must hold a JSON
                        // object.
                        val bankItem = JSONObject(json.getString("user_bank"))
                        val bank = DataBean.Bank()
                        bank.bank_name = bankItem.getString("bank_name")
                        bank.weihao = bankItem.getString("weihao")
                        bean.bank = bank
                    }
                    val biList = ArrayList<DataBean.Bill>()
                    val list = JSONArray(json.getString("list"))
                    for (i in 0 until list.length()){
                        val bill = DataBean.Bill()
                        val jsonList = JSONObject(list.get(i).toString())
                        // All bill fields are read with getString, so numeric amounts such as 12.5
                        // reach the listener as the string "12.5".
                        bill.id = jsonList.getString("id")
                        bill.content = jsonList.getString("content")
                        bill.type = jsonList.getString("type")
                        bill.create_time = jsonList.getString("create_time")
                        bill.money = jsonList.getString("money")
                        biList.add(bill)
                    }
                    bean.billList = biList
                    onListener.onSuccess(bean)
                }
                "404"->onListener.onError("余额",json.getString("msg"))
            }
        } catch (e: JSONException){
            // Any missing field ends here and is reported as a failure.
            e.printStackTrace()
            onListener.onFailure("余额")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("余额")
    }
}
