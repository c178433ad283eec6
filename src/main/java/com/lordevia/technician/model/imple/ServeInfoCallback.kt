/*
 * Loads an existing service for editing. On "200" it reads the nested details object into a Serve
 * and two image lists, then hands the bean to the listener once. Any missing key anywhere aborts
 * the whole reply into onFailure. A "404" passes msg to onError, and other statuses call nothing.
 */
package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServeInfoCallback(private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean, context2: Context
                        , showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-编辑信息", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "信息"
                // details is fetched as a string and parsed again, which works whether the server
                // sends an object or its JSON text.
                val detailsObject = JSONObject(jsonObject.getString("details"))
                val serve = DataBean.Serve()
                serve.title = detailsObject.getString("title")
                serve.price = detailsObject.getString("price")
                serve.yuanjia = detailsObject.getString("yuanjia")
                serve.cate_id = detailsObject.getString("cate_id")
                serve.cate_name = detailsObject.getString("cate_name")
                serve.details = detailsObject.getString("details")
                serve.ms_time = detailsObject.getString("ms_time")
                serve.num = detailsObject.getString("num")
                bean.serve = serve
                val list = ArrayList<DataBean.Img>()
                // Each array element becomes one Img. For example, ["a.jpg","b.jpg"] yields two
                // Img with those urls in order, and an empty array gives an empty imgList.
                val array_photo = JSONArray(detailsObject.getString("photo"))
                for (i in 0 until array_photo.length()) {
                    val img = DataBean.Img()
                    // Every image from the server gets state "1", and the photos loop below does
                    // the same.
                    img.state = "1"
                    img.url = array_photo.get(i).toString()
                    list.add(img)
                }
                bean.imgList = list
                val list1 = ArrayList<DataBean.Img>()
                // photos is built the same way but kept apart in imgList1, so the two image groups
                // stay separate for the caller.
                val array_photos = JSONArray(detailsObject.getString("photos"))
                for (i in 0 until array_photos.length()) {
                    val img = DataBean.Img()
                    img.state = "1"
                    img.url = array_photos.get(i).toString()
                    list1.add(img)
                }
                bean.imgList1 = list1
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("信息", jsonObject.getString("msg"))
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
