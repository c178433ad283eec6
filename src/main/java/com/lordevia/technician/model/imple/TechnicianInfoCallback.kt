/*
 * Reads a profile reply with two parts. kf_mobile comes from details, and is_shop comes from the
 * top-level sta. Only when sta is "2" or "3" is a Technician built from fourteen details fields.
 * Then one onSuccess call follows; a "404" goes to onError and any JSON problem goes to onFailure.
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

class TechnicianInfoCallback(private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean,
                             context2: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商信息", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "谜商"
                val detailsObject = JSONObject(jsonObject.getString("details"))
                // kf_mobile is read before the sta check, so details must contain it for every sta
                // value, or the catch reports a failure.
                bean.kf_mobile = detailsObject.getString("kf_mobile")
                // sta lives in the top-level reply, not in details. A reply without sta fails
                // here, after kf_mobile was already read.
                bean.is_shop = jsonObject.getString("sta")
                // For any other sta, technician is never set, so callers must check sta
                // before reading the technician.
                if (jsonObject.getString("sta") == "2" || jsonObject.getString("sta") == "3") {
                    // Example: sta "3" with all fourteen keys present gives is_shop "3" and a
                    // filled technician. By contrast, sta "1" gives is_shop "1" and no technician.
                    val technician = DataBean.Technician()
                    technician.id = detailsObject.getString("id")
                    technician.shop_name = detailsObject.getString("shop_name")
                    technician.name = detailsObject.getString("name")
                    technician.sex = detailsObject.getString("sex")
                    technician.mobile = detailsObject.getString("mobile")
                    technician.id_card = detailsObject.getString("id_card")
                    technician.addr = detailsObject.getString("addr")
                    // jd and wd are copied as strings, with no numeric parsing or range check.
                    technician.jd = detailsObject.getString("jd")
                    technician.wd = detailsObject.getString("wd")
                    technician.fuwu = detailsObject.getString("fuwu")
                    technician.cate_name = detailsObject.getString("cate_name")
                    technician.qudao = detailsObject.getString("qudao")
                    technician.desc = detailsObject.getString("desc")
                    technician.code = detailsObject.getString("code")
                    bean.technician = technician
                }
                // onSuccess is called for every sta value that got this far, with or without a
                // technician.
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("谜商", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("谜商")
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("谜商")
    }
}
