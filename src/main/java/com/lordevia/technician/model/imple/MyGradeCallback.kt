/*
 * Builds a DataBean of type 谜商等级 from a paged points-log answer and passes it to the
 * OngetDataListener. The page string decides how much is read. Page "1" also fills the level card
 * and the Integral_table_img text, and later pages read only the integral_list entries. Status 200
 * reports onSuccess, and 404 reports onError with msg. A JSONException or a request error reports
 * onFailure. Other statuses report nothing.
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

class MyGradeCallback(private val page: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-谜商等级", response.body())
        try {
            val obj = JSONObject(response.body())
            if (obj.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "谜商等级"
                // The match is on the exact text, so a page of "01" counts as a later page:
                // level_info is not read, and level and text are not assigned here.
                if (page == "1") {
                    val levelInfo = JSONObject(obj.getString("level_info"))
                    val level = DataBean.Level()
                    level.level_name = levelInfo.getString("level_name")
                    level.level_img = levelInfo.getString("level_img")
                    level.level = levelInfo.getString("level")
                    level.name = levelInfo.getString("name")
                    level.face = levelInfo.getString("face")
                    dataBean.level = level
                    dataBean.text = obj.getString("Integral_table_img")
                }
                // page is set on every successful result, whether or not it is the first page.
                dataBean.page = page
                val billList = ArrayList<DataBean.Bill>()
                val list = JSONArray(obj.getString("integral_list"))
                for (i in 0 until list.length()) {
                    val bill = DataBean.Bill()
                    val item = JSONObject(list[i].toString())
                    // Bill fields take other names: log_id goes into id and fen goes into money,
                    // so code that reads billList finds the points value in money.
                    bill.id = item.getString("log_id")
                    bill.content = item.getString("content")
                    bill.create_time = item.getString("create_time")
                    bill.type = item.getString("type")
                    bill.money = item.getString("fen")
                    billList.add(bill)
                }
                dataBean.billList = billList
                onListener.onSuccess(dataBean)
            } else if (obj.getString("status") == "404") {
                onListener.onError("谜商等级", obj.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            onListener.onFailure("谜商等级")
        }
    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("谜商等级")
    }

}
