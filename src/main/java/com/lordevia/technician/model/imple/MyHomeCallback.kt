/*
 * Converts the personal homepage answer into a DataBean of type 个人主页. Counters from the top level
 * and profile fields from userinfo go into one Technician, and the photos array becomes LocalMedia
 * items in list_img. On status 200 the result goes to the OngetDataListener's onSuccess. Status
 * 404 goes to onError with msg, and a JSONException or a request error goes to onFailure. Other
 * statuses call nothing.
 */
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
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-个人主页", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "个人主页"
                val technician = DataBean.Technician()
                // count_order is stored as order_num. getString also turns a numeric value into
                // text, so 12 becomes "12".
                technician.order_num = obj.getString("count_order")
                technician.count_fuwu = obj.getString("count_fuwu")
                technician.hpl = obj.getString("hpl")
                technician.fensi = obj.getString("fensi")
                val userinfoObj = JSONObject(obj.getString("userinfo"))
                technician.face = userinfoObj.getString("face")
                technician.name = userinfoObj.getString("name")
                technician.shop_name = userinfoObj.getString("shop_name")
                technician.level_name = userinfoObj.getString("level_name")
                technician.level_img = userinfoObj.getString("level_img")
                technician.desc = userinfoObj.getString("desc")
                dataBean.technician = technician
                val imgList = ArrayList<LocalMedia>()
                // photos is read from inside userinfo, not from the top level, and it must be an
                // array of plain values.
                val list = JSONArray(userinfoObj.getString("photos"))
                for (i in 0 until list.length()) {
                    val media = LocalMedia()
                    // Each element's text becomes the media path, and no other LocalMedia field is
                    // set. For example, ["a.jpg","b.jpg"] gives two items in that order.
                    media.path = list[i].toString()
                    imgList.add(media)
                }
                dataBean.list_img = imgList
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("个人主页", obj.getString("msg"))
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
