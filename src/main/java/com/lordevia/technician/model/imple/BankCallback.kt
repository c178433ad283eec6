/*
 * Parses a JSON list reply into DataBean.Bank entries and hands them to an OngetDataListener under
 * the tag "列表". On "200" every element of list becomes one Bank in server order, and the filled
 * DataBean goes to onSuccess. "404" calls onError with msg, and a parse error or failed request
 * calls onFailure.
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

class BankCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, isShowDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, isShowDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-银行卡", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "列表"
                val bankList = ArrayList<DataBean.Bank>()
                // list is read as a string and reparsed, so it may be a JSON array or a string
                // holding array text; an empty array still reaches onSuccess with an empty
                // bankList.
                val array = JSONArray(obj.getString("list"))
                for (a in 0 until array.length()) {
                    val bankBean = DataBean.Bank()
                    // A missing field in any entry throws JSONException, which abandons the whole
                    // list and is reported as a failure.
                    val one = JSONObject(array.get(a).toString())
                    bankBean.bank_id = one.getString("bank_id")
                    bankBean.name = one.getString("name")
                    bankBean.bank_number = one.getString("bank_number")
                    bankBean.bank_name = one.getString("bank_name")
                    bankBean.mobile = one.getString("mobile")
                    // Entries are appended in array order, so index a in the reply is index a in
                    // bankList.
                    bankList.add(bankBean)
                }
                // bankList is set only after the loop finishes, so the listener never sees a
                // partly filled list.
                dataBean.bankList = bankList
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
