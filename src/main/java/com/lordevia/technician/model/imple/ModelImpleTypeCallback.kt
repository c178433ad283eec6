/*
 * Parses a category-list response into a DataBean tagged "分类" and reports it through
 * OngetDataListener. A status of "200" yields a cateList built from the cate_list array, and "404"
 * passes the server's msg to onError. A JSON failure and a request error both end in
 * onFailure("分类"). Any other status calls no listener method.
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

/**
 * 分類 回調
 */
class ModelImpleTypeCallback(private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, mContext: Context, isShowDialog: Boolean, msg: String) : StringDialogCallback(mContext, isShowDialog, msg) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("所属分类", response.body())
        try {

            val jsonObject = JSONObject(response.body())
            val status=jsonObject.getString("status")
            // The status is read as a string and compared as text, so "200" matches but a
            // different spelling of the code does not.
            if(status=="200"){
                val data=DataBean()
                data.type="分类"
                val cate_list=jsonObject.getString("cate_list")
                val cateArray = JSONArray(cate_list)
                val cates=ArrayList<DataBean.Cate>()
                for(i in 0 until cateArray.length()){
                    val cate=DataBean.Cate()
                    // Each element is re-parsed from its string form, and getString throws when a
                    // key is absent. One malformed entry therefore drops the whole list into the
                    // catch below.
                    val jsonCate=JSONObject(cateArray.get(i).toString())
                    cate.cate_id=jsonCate.getString("cate_id")
                    cate.cate_name=jsonCate.getString("cate_name")
                    cates.add(cate)
                }
                data.cateList=cates
                onListener.onSuccess(data)
            }else if(status=="404"){
                onListener.onError("分类",jsonObject.getString("msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("分类")
        }


    }

    override fun onError(response: Response<String>) {

        onListener.onFailure("分类")

    }
}
