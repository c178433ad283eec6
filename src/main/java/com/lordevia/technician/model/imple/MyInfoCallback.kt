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

class MyInfoCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    /**
     * Unlike MyHomeCallback, this keeps photos as DataBean.Img entries in imgList rather than as
     * LocalMedia.
     */
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-信息", response.body())
        try {
            val o = JSONObject(response.body())
            if (o.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "信息"
                // Every field below, including jd, wd and photos, is required in userinfo. One
                // missing key throws, and the listener gets no call.
                val r = JSONObject(o.getString("userinfo"))
                val technician = DataBean.Technician()
                technician.name = r.getString("name")
                technician.age = r.getString("age")
                technician.gongling = r.getString("gongling")
                technician.mobile = r.getString("mobile")
                technician.addr = r.getString("addr")
                technician.jd = r.getString("jd")
                technician.wd = r.getString("wd")
                technician.fuwu = r.getString("fuwu")
                technician.desc = r.getString("desc")
                technician.face = r.getString("face")
                dataBean.technician = technician
                val imgList = ArrayList<DataBean.Img>()
                val list = JSONArray(r.getString("photos"))
                for (i in 0 until list.length()) {
                    val img = DataBean.Img()
                    // Every photo from the server gets state "1". The code sets no other value
                    // here.
                    img.state = "1"
                    // The element's toString is used as the url, so each entry should be a plain
                    // string.
                    img.url = list[i].toString()
                    imgList.add(img)
                }
                dataBean.imgList = imgList
                onListener.onSuccess(dataBean)
            } else if (o.getString("status") == "404") {
                onListener.onError("信息", o.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("信息")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("信息")
    }

}
