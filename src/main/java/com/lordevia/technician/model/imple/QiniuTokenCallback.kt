/*
 * Reads the upload token reply and hands the token on. Status "200" puts uptoken into a DataBean
 * tagged "七牛token" for onSuccess, and "404" passes the server msg to onError. Invalid JSON or a
 * failed request gives onFailure with the same tag.
 */
package com.lordevia.technician.model.imple

import android.content.Context
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class QiniuTokenCallback (
        private val onListener: OngetDataListener,
        private val context: Context,
        private val isPop: Boolean,
        mContext: Context,
        showDialog: Boolean,
        dialogMsg: String) : StringDialogCallback(mContext, showDialog, dialogMsg) {
    override fun onSuccess(response: Response<String>) {
        // The body carries the upload token, so it is not logged
        try {
            val jsonObject = JSONObject(response.body())
            // The status is compared as text: getString turns a numeric 200 into "200", and
            // statuses other than "200" and "404" call nothing.
            when (jsonObject.getString("status")) {
                "200" -> {
                    val dataBean = DataBean()
                    dataBean.type = "七牛token"
                    // A reply without uptoken throws and is reported as a failure.
                    dataBean.token = jsonObject.getString("uptoken")
                    onListener.onSuccess(dataBean)
                }
                "404" -> onListener.onError("七牛token", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("七牛token")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("七牛token")
    }
}
