/*
 * Parses a paged invitation answer into a DataBean of type 邀请 for the OngetDataListener. Every
 * page carries the invited list as Technician entries in technicianList. Only page "1" also reads
 * the invite codes, the three counters and the My_superior block into a separate Technician.
 * Status 200 yields onSuccess, and 404 yields onError with msg. A JSONException or a failed
 * request yields onFailure. Other statuses yield no call.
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

class MyInviteCallback(private val page: String, private val type: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-邀请", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "邀请"
                dataBean.page = page
                if (page == "1") {
                    // text is set from the constructor's type argument, not from the body. This is
                    // the only place type is used.
                    dataBean.text = type
                    dataBean.codes = obj.getString("codes")
                    val technician = DataBean.Technician()
                    technician.count = obj.getString("count")
                    technician.user_count = obj.getString("user_count")
                    technician.shop_count = obj.getString("shop_count")
                    // My_superior must be an object on page 1. If it is missing or is not an
                    // object, the page fails through onFailure even when the counters parsed.
                    val superior = JSONObject(obj.getString("My_superior"))
                    technician.name = superior.getString("name")
                    technician.face = superior.getString("face")
                    technician.create_time = superior.getString("create_time")
                    dataBean.technician = technician
                }
                val technicianList = ArrayList<DataBean.Technician>()
                val list = JSONArray(obj.getString("list"))
                for (i in 0 until list.length()) {
                    val technician = DataBean.Technician()
                    val item = JSONObject(list[i].toString())
                    technician.name = item.getString("name")
                    technician.face = item.getString("face")
                    technician.create_time = item.getString("create_time")
                    // is_shop is copied as text. Only list entries set it; the superior Technician
                    // does not.
                    technician.is_shop = item.getString("is_shop")
                    technicianList.add(technician)
                }
                dataBean.technicianList = technicianList
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("邀请", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("邀请")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("邀请")
    }

}
