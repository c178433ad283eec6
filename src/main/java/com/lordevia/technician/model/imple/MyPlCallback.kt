/*
 * Parses one page of a comment list into a DataBean tagged "列表" for an OngetDataListener. On "200"
 * each item of list becomes a DataBean.Pj with string fields, and its photos array is turned into
 * LocalMedia objects that have only path set. On "404" the server msg is forwarded to onError.
 * OkGo errors and JSON errors go to onFailure under the same tag, and the requested page is echoed
 * back so the listener knows which request the list answers.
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

class MyPlCallback(private val page: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, context2: Context, showDialog: Boolean, dialogMessage: String): StringDialogCallback(context2, showDialog, dialogMessage) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-个人主页-评论列表",response.body())
        try {
            var json = JSONObject(response.body())
            when(json.getString("status")){
                "200"->{
                    val bean = DataBean()
                    bean.type = "列表"
                    bean.page =page
                    val pjList = ArrayList<DataBean.Pj>()
                    val list = JSONArray(json.getString("list"))
                    for (i in 0 until list.length()){
                        val pj = DataBean.Pj()
                        val jsonList = JSONObject(list.get(i).toString())
                        pj.id = jsonList.getString("id")
                        pj.details = jsonList.getString("details")
                        pj.face = jsonList.getString("face")
                        pj.nickname = jsonList.getString("nickname")
                        // xing is read as a string like the other fields, so a numeric rating such
                        // as 4 arrives as "4".
                        pj.xing =jsonList.getString("xing")
                        pj.create_time = jsonList.getString("create_time")
                        pj.huifu = jsonList.getString("huifu")
                        // Each comment gets its own list, so an item with an empty photos array
                        // ends up with an empty imgList, not null.
                        val imgList = ArrayList<LocalMedia>()
                        // photos has to hold a JSON array. The toString() of each element becomes
                        // a LocalMedia path, whatever that element's JSON type is.
                        val photos = JSONArray(jsonList.getString("photos"))
                        for (i2 in 0 until photos.length()){
                            val media = LocalMedia()
                            media.path = photos.get(i2).toString()
                            imgList.add(media)
                        }
                        pj.imgList = imgList
                        pjList.add(pj)
                    }
                    bean.pjList = pjList
                    onListener.onSuccess(bean)
                }
                "404"->onListener.onError("列表",json.getString("msg"))
            }
        } catch (e: JSONException){
            // One bad comment or photo entry drops the whole page, reported as a failure.
            e.printStackTrace()
            onListener.onFailure("列表")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
