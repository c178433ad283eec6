/*
 * Fetches the shop category list. Each cate_list entry becomes a Cate with id and name, collected
 * in order into cateList and sent to the listener in one onSuccess call. A "404" reports msg
 * through onError. Bad JSON and request errors both report onFailure.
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

class TechnicianTypeCallback(private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean,
                             context2: Context, showDialog: Boolean, dialogMsg: String) : StringDialogCallback(context2, showDialog, dialogMsg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("店铺分类", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.type = "店铺分类"
                val list = ArrayList<DataBean.Cate>()
                // cate_list is read as a string and reparsed, so it may be an array or its JSON
                // text. An empty array still yields onSuccess with an empty cateList.
                val array = JSONArray(jsonObject.getString("cate_list"))
                for (i in 0 until array.length()) {
                    val cate = DataBean.Cate()
                    // Each entry needs both cate_id and cate_name. One missing key drops the whole
                    // list, reported as a failure.
                    val objects = JSONObject(array.get(i).toString())
                    cate.cate_id = objects.getString("cate_id")
                    cate.cate_name = objects.getString("cate_name")
                    list.add(cate)
                }
                bean.cateList = list
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("店铺分类", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("店铺分类")
        }

    }

    /**
     * A request error uses the same tag as a parse failure, so the listener sees them as one kind
     * of failure.
     */
    override fun onError(response: Response<String>) {
        onListener.onFailure("店铺分类")
    }
}
