package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyHomeCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    /**
     * Counts come from the top level of the body. The profile and its photos come from "userinfo".
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-个人主页", response.body())
        try {
            val o = JSONObject(response.body())
            if (o.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "个人主页"
                val technician = DataBean.Technician()
                // count_order is stored as order_num.
                technician.order_num = o.getString("count_order")
                technician.count_fuwu = o.getString("count_fuwu")
                technician.hpl = o.getString("hpl")
                technician.fensi = o.getString("fensi")
                val r = JSONObject(o.getString("userinfo"))
                technician.face = r.getString("face")
                technician.name = r.getString("name")
                technician.shop_name = r.getString("shop_name")
                technician.level_name = r.getString("level_name")
                technician.level_img = r.getString("level_img")
                technician.desc = r.getString("desc")
                dataBean.technician = technician
                val imgList = ArrayList<LocalMedia>()
                // "photos" sits inside userinfo, not at the top level. A missing key drops the
                // whole profile.
                val list = JSONArray(r.getString("photos"))
                for (i in 0 until list.length()) {
                    // Each photo becomes a LocalMedia with only path set. No other LocalMedia
                    // field is filled.
                    val media = LocalMedia()
                    // toString on an element gives a JSON string's bare text. An object would give
                    // its JSON text as the path.
                    media.path = list[i].toString()
                    imgList.add(media)
                }
                dataBean.list_img = imgList
                onListener.onSuccess(dataBean)
            } else if (o.getString("status") == "404") {
                onListener.onError("个人主页", o.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("个人主页")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("个人主页")
    }

}
