/*
 * Reads the chat-service token reply and hands the token to the shared listener. Status "200"
 * stores token in a DataBean tagged "融云token" and calls onSuccess, and "404" passes the server msg
 * to onError with the same tag.
 */
package com.lordevia.technician.model.imple

import android.content.Context
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class RongTokenCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg){

    override fun onSuccess(response: Response<String>) {
        // The body carries the IM token, so it is not logged
        try {
            val jsonObject = JSONObject(response.body())
            // The status is matched as text, so a numeric 200 from getString still matches "200";
            // other statuses produce no listener call.
            when (jsonObject.getString("status")) {
                "200"->{
                    val bean = DataBean()
                    bean.type = "融云token"
                    // A "200" reply without a token key throws here, so onSuccess is never reached
                    // for it.
                    bean.token = jsonObject.getString("token")
                    onListener.onSuccess(bean)
                }

                "404"->{
                    onListener.onError("融云token", jsonObject.getString("msg"))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A failed request is reported through onFailure with the "融云token" tag; no body is read.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("融云token")
    }
}
