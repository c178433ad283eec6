/*
 * Builds the detail view of one service from the server's details object. It fills a Serve with
 * listing, shop and profile fields. Entries of photo become Img items, and entries of photos
 * become LocalMedia items whose path is the url. The result reaches the listener in one onSuccess
 * call, or as onError on "404".
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServeXqCallback(private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean,
                      context2: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-详情", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "详情"
                // details is read as text and parsed again, so it may arrive as a nested object or
                // as a JSON string.
                val detailsObject = JSONObject(jsonObject.getString("details"))
                val serve = DataBean.Serve()
                serve.title = detailsObject.getString("title")
                serve.type = detailsObject.getString("type")
                serve.price = detailsObject.getString("price")
                serve.yuanjia = detailsObject.getString("yuanjia")
                serve.details = detailsObject.getString("details")
                serve.shop_name = detailsObject.getString("shop_name")
                serve.nickname = detailsObject.getString("nickname")
                serve.face = detailsObject.getString("face")
                serve.level_img = detailsObject.getString("level_img")
                serve.fuwu_count = detailsObject.getString("fuwu_count")
                serve.num = detailsObject.getString("num")
                bean.serve = serve
                val list = ArrayList<DataBean.Img>()
                // Both "photo" and "photos" must be present as JSON arrays or their string form.
                // If either is missing, the reply aborts and a failure is reported.
                val array_photo = JSONArray(detailsObject.getString("photo"))
                // Example: photo ["x.png","y.png"] gives two Img entries with those urls and state
                // "1", in server order.
                for (i in 0 until array_photo.length()) {
                    val img = DataBean.Img()
                    img.state = "1"
                    img.url = array_photo.get(i).toString()
                    list.add(img)
                }
                bean.imgList = list
                val list1 = ArrayList<LocalMedia>()
                val array_photos = JSONArray(detailsObject.getString("photos"))
                // Only path is set on each LocalMedia here, and the list keeps the array's order.
                for (i in 0 until array_photos.length()) {
                    val medias = LocalMedia()
                    medias.path = array_photos.get(i).toString()
                    list1.add(medias)
                }
                bean.list_img = list1
                // Reached only after every field and both arrays parse; any JSONException earlier
                // is reported as a failure instead.
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("详情", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("详情")
        }

    }

    /**
     * Request errors go to onFailure without any parsing.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("详情")
    }
}
