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

/**
 * page is stored on the bean unchanged, so the listener knows which page request this reply
 * answers.
 */
class ServeLbCallback(private val page: String,
                      private val onListener: OngetDataListener,
                      private val context: Context,
                      private val isPop: Boolean,
                      context2: Context, bln: Boolean, url: String) : StringDialogCallback(context2, bln, url) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("服务-管理列表", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.setType("列表")
                bean.setPage(page)
                val list = ArrayList<DataBean.Serve>()
                // An empty "list" gives an empty ServeList, which is still delivered as a success.
                val array = JSONArray(jsonObject.getString("list"))
                for (i in 0 until array.length()) {
                    val serve = DataBean.Serve()
                    // Each element is turned into a string and parsed again. A non-object element
                    // or any missing key throws and drops the whole page, not just that item.
                    val objects = JSONObject(array.get(i).toString())
                    serve.setId(objects.getString("id"))
                    serve.setType(objects.getString("type"))
                    serve.setGoods_number(objects.getString("goods_number"))
                    serve.setTitle(objects.getString("title"))
                    serve.setNum(objects.getString("num"))
                    serve.setPhoto(objects.getString("photo"))
                    serve.setPrice(objects.getString("price"))
                    serve.setYuanjia(objects.getString("yuanjia"))
                    // This is the item's own status, separate from the reply-level "status"
                    // checked above.
                    serve.setStatus(objects.getString("status"))
                    serve.setCreate_time(objects.getString("create_time"))
                    list.add(serve)
                }
                bean.setServeList(list)
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("列表", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("列表")
    }
}
