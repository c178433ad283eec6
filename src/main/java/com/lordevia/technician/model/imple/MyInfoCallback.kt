/*
 * Loads the technician's editable profile. Fields of userinfo fill one Technician, and each photos
 * entry becomes a DataBean.Img; both are stored on a DataBean of type 信息 that is sent to the
 * OngetDataListener. Status 200 calls onSuccess, and 404 calls onError with msg. A JSONException
 * or a failed request calls onFailure with 信息. Other status values produce no callback.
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

class MyInfoCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-信息", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "信息"
                // Every field below, including jd, wd and photos, is required in userinfo. One
                // missing key throws, and the catch reports a failure.
                val userinfoObj = JSONObject(obj.getString("userinfo"))
                val technician = DataBean.Technician()
                technician.name = userinfoObj.getString("name")
                technician.age = userinfoObj.getString("age")
                technician.gongling = userinfoObj.getString("gongling")
                technician.mobile = userinfoObj.getString("mobile")
                technician.addr = userinfoObj.getString("addr")
                technician.jd = userinfoObj.getString("jd")
                technician.wd = userinfoObj.getString("wd")
                technician.fuwu = userinfoObj.getString("fuwu")
                technician.desc = userinfoObj.getString("desc")
                technician.face = userinfoObj.getString("face")
                dataBean.technician = technician
                val imgList = ArrayList<DataBean.Img>()
                // getString returns the array in JSON text form, and JSONArray parses it back. An
                // empty array gives an empty imgList, not a missing one.
                val list = JSONArray(userinfoObj.getString("photos"))
                for (i in 0 until list.length()) {
                    val img = DataBean.Img()
                    // Every Img loaded from the server gets state "1". With three photos, the list
                    // holds three Img objects, each with state "1" and a url equal to the
                    // element's text.
                    img.state = "1"
                    img.url = list[i].toString()
                    imgList.add(img)
                }
                dataBean.imgList = imgList
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("信息", obj.getString("msg"))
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
