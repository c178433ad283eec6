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

/**
 * Loads one page of the grade log. page is compared as text, so only "1" counts as the first page.
 */
class MyGradeCallback(private val page: String, private val onListener: OngetDataListener, private val context: Context, private val ispop: Boolean, c: Context, showdialog: Boolean, dialogmsg: String) : StringDialogCallback(c, showdialog, dialogmsg) {
    override fun onSuccess(response: Response<String>) {
        LogUtils.e("我的-谜商等级", response.body())
        try {
            val o = JSONObject(response.body())
            if (o.getString("status") == "200") {
                val dataBean = DataBean()
                dataBean.type = "谜商等级"
                // Only the first page reads level_info and Integral_table_img. On later pages
                // dataBean.level and dataBean.text stay unset.
                if (page == "1") {
                    val r = JSONObject(o.getString("level_info"))
                    val level = DataBean.Level()
                    level.level_name = r.getString("level_name")
                    level.level_img = r.getString("level_img")
                    level.level = r.getString("level")
                    level.name = r.getString("name")
                    level.face = r.getString("face")
                    dataBean.level = level
                    dataBean.text = o.getString("Integral_table_img")
                }
                // page is returned with the data so the receiver can tell which page this is.
                dataBean.page = page
                val billList = ArrayList<DataBean.Bill>()
                val list = JSONArray(o.getString("integral_list"))
                // A missing key in any entry drops the whole page, including the first-page level
                // data.
                for (i in 0 until list.length()) {
                    val bill = DataBean.Bill()
                    val r = JSONObject(list[i].toString())
                    // log_id is stored in Bill.id and fen in Bill.money, so the Bill fields do not
                    // match the JSON keys by name.
                    bill.id = r.getString("log_id")
                    bill.content = r.getString("content")
                    bill.create_time = r.getString("create_time")
                    bill.type = r.getString("type")
                    bill.money = r.getString("fen")
                    billList.add(bill)
                }
                dataBean.billList = billList
                onListener.onSuccess(dataBean)
            } else if (o.getString("status") == "404") {
                onListener.onError("谜商等级", o.getString("msg"))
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
