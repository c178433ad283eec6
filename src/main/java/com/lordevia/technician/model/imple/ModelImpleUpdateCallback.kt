/*
 * Turns an update-check response into a DataBean.Update tagged "更新" and hands it to the listener.
 * All six fields are read with getString, so each key must be present. A request error reports
 * onFailure("更新").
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
 * 更新 回調
 */
class ModelImpleUpdateCallback (private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, mContext: Context, isShowDialog: Boolean, msg: String) : StringDialogCallback(mContext, isShowDialog, msg) {

    override fun onSuccess(response: Response<String>) {

        LogUtils.e("更新", response.body())
        try {

            val jsonObject = JSONObject(response.body())
            val data=DataBean()
            data.type="更新"
            val update=DataBean.Update()
            // No status field is checked here; the six fields are copied as strings exactly as the
            // server sends them.
            update.update=jsonObject.getString("update")
            update.apk_file_url=jsonObject.getString("apk_file_url")
            update.update_log=jsonObject.getString("update_log")
            update.target_size=jsonObject.getString("target_size")
            update.new_md5=jsonObject.getString("new_md5")
            update.constraint=jsonObject.getString("constraint")
            data.update=update
            onListener.onSuccess(data)
        } catch (e: JSONException) {
            // A parse failure is only printed, and no listener method is called on this path.
            e.printStackTrace()
        }
    }

    override fun onError(response: Response<String>) {

        onListener.onFailure("更新")

    }
}
