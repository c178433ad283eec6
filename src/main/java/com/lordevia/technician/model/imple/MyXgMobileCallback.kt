/*
 * Handles the response to a mobile-number change. On success it stores the new number through
 * SpUtils under the key "mobile" before it notifies anyone. Results reach an OngetDataListener
 * tagged "更换". A "200" gives a DataBean with the server msg, a "404" sends the msg to onError, and
 * OkGo errors or JSON errors give onFailure.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lordevia.technician.tools.SpUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

class MyXgMobileCallback(private val mobile: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context2: Context, showDialog: Boolean, dialogMessage: String): StringDialogCallback(context2, showDialog, dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("更改",response.body())
        try {
            var json = JSONObject(response.body())
            // On "404" or any other status, the stored mobile stays unchanged. Only the "200"
            // branch writes the constructor's number.
            when(json.getString("status")){
                "200"->{
                    val bean = DataBean()
                    bean.type ="更换"
                    // The new mobile is stored only after a "200", before msg is read; a missing
                    // msg then leaves it saved and is reported as a failure.
                    SpUtils.getInstance().save("mobile",mobile)
                    bean.msg = json.getString("msg")
                    onListener.onSuccess(bean)
                }
                "404"->onListener.onError("更换",json.getString("msg"))
            }
        } catch (e: JSONException){
            e.printStackTrace()
            onListener.onFailure("更换")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("更换")
    }
}
