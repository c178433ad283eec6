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

/**
 * Detail view of one service. "photo" URLs become Img entries, and "photos" become LocalMedia
 * entries for the picture library.
 */
class ServeXqCallback(private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean,
                      context2: Context, bln: Boolean, url: String) : StringDialogCallback(context2, bln, url) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-详情", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.setType("详情")
                // details is parsed again from its string form, so an object or a JSON-encoded
                // string both work.
                val detailsObject = JSONObject(jsonObject.getString("details"))
                val serve = DataBean.Serve()
                serve.setTitle(detailsObject.getString("title"))
                serve.setType(detailsObject.getString("type"))
                serve.setPrice(detailsObject.getString("price"))
                serve.setYuanjia(detailsObject.getString("yuanjia"))
                serve.setDetails(detailsObject.getString("details"))
                serve.setShop_name(detailsObject.getString("shop_name"))
                serve.setNickname(detailsObject.getString("nickname"))
                serve.setFace(detailsObject.getString("face"))
                serve.setLevel_img(detailsObject.getString("level_img"))
                serve.setFuwu_count(detailsObject.getString("fuwu_count"))
                serve.setNum(detailsObject.getString("num"))
                bean.setServe(serve)
                val list = ArrayList<DataBean.Img>()
                // Both "photo" and "photos" must be present as JSON arrays or their string form.
                // If either is missing, the reply aborts with no callback.
                val array_photo = JSONArray(detailsObject.getString("photo"))
                for (i in 0 until array_photo.length()) {
                    val img = DataBean.Img()
                    img.setState("1")
                    img.setUrl(array_photo.get(i).toString())
                    list.add(img)
                }
                bean.setImgList(list)
                // Only path is set on each LocalMedia; every other field keeps its default.
                val list1 = ArrayList<LocalMedia>()
                val array_photos = JSONArray(detailsObject.getString("photos"))
                for (i in 0 until array_photos.length()) {
                    val medias = LocalMedia()
                    medias.path = array_photos.get(i).toString()
                    list1.add(medias)
                }
                bean.setList_img(list1)
                // Reached only after every field and both arrays parse; any JSONException earlier
                // means the listener is never called.
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("详情", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("详情")
    }
}
