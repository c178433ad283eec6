/*
 * Parses the profile response of a string request into a DataBean holding one Technician and hands
 * it to an OngetDataListener. The network layer calls onSuccess with the response body, or onError
 * when the request fails. The dialog arguments go straight to StringDialogCallback. Every outcome
 * the listener sees is tagged with the same type string.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * The string used as bean.type is also passed to onError and onFailure, so the listener can route
 * all three outcomes of this request by one key.
 */
class MyCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context1: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context1, showDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的", response.body())
        try {
            val resObj = JSONObject(response.body())
            // Status is compared as a string, and getString coerces a numeric 200 to "200", so
            // either form matches. Any status other than 200 or 404 calls no listener method at
            // all.
            if (resObj.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "我的"
                // userinfo is read as a string and parsed again. This works whether the server
                // sends a nested object or a JSON-encoded string, because getString stringifies
                // objects.
                val userinfoObj = JSONObject(resObj.getString("userinfo"))
                val technician = DataBean.Technician()
                technician.face = userinfoObj.getString("face")
                technician.nickname = userinfoObj.getString("nickname")
                technician.shop_name = userinfoObj.getString("shop_name")
                technician.money = userinfoObj.getString("money")
                technician.mb = userinfoObj.getString("mb")
                technician.order_num = userinfoObj.getString("order_num")
                technician.is_open = userinfoObj.getString("is_open")
                technician.tel = userinfoObj.getString("tel")
                technician.level_name = userinfoObj.getString("level_name")
                technician.level_img= userinfoObj.getString("level_img")
                bean.technician = technician
                onListener.onSuccess(bean)
            } else if (resObj.getString("status") == "404") {
                onListener.onError("我的", resObj.getString("msg"))
            }
        } catch (e: JSONException) {
            // A missing key or a malformed body ends here and is reported as a failure.
            e.printStackTrace()
            onListener.onFailure("我的")
        }
    }

    /**
     * When the request itself fails, the body is never read and the listener gets onFailure under
     * the same tag.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("我的")
    }
}
