package com.lordevia.technician.model.imple

import android.content.Context

import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.callback.StringDialogCallback
import com.lordevia.technician.model.listener.OngetDataListener
import com.lordevia.technician.tools.LogUtils
import com.lzy.okgo.model.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the merchant profile. The bean always carries kf_mobile and sta, and it carries a
 * Technician only when sta is "2" or "3".
 */
class TechnicianInfoCallback(private val onListener: OngetDataListener, private val context: Context, private val isPop: Boolean,
                             context2: Context, bln: Boolean, url: String) : StringDialogCallback(context2, bln, url) {

    override fun onSuccess(response: Response<String>) {
        LogUtils.e("谜商信息", response.body())
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.getString("status") == "200") {
                val bean = DataBean()
                bean.setType("谜商")
                val detailsObject = JSONObject(jsonObject.getString("details"))
                // kf_mobile is read before the sta check, so details must contain it for every sta
                // value, or no callback happens.
                bean.setKf_mobile(detailsObject.getString("kf_mobile"))
                // sta comes from the top-level object, not from details.
                bean.set_shop(jsonObject.getString("sta"))
                // For any other sta, setTechnician is never called, so callers must check sta
                // before reading the technician.
                if (jsonObject.getString("sta") == "2" || jsonObject.getString("sta") == "3") {
                    val technician = DataBean.Technician()
                    technician.setId(detailsObject.getString("id"))
                    technician.setShop_name(detailsObject.getString("shop_name"))
                    technician.setName(detailsObject.getString("name"))
                    technician.setSex(detailsObject.getString("sex"))
                    technician.setMobile(detailsObject.getString("mobile"))
                    technician.setId_card(detailsObject.getString("id_card"))
                    technician.setAddr(detailsObject.getString("addr"))
                    technician.setJd(detailsObject.getString("jd"))
                    technician.setWd(detailsObject.getString("wd"))
                    technician.setFuwu(detailsObject.getString("fuwu"))
                    technician.setCate_name(detailsObject.getString("cate_name"))
                    technician.setQudao(detailsObject.getString("qudao"))
                    technician.setDesc(detailsObject.getString("desc"))
                    technician.setCode(detailsObject.getString("code"))
                    bean.setTechnician(technician)
                }
                // Called only if every field required for this sta parsed.
                onListener.onSuccess(bean)
            } else if (jsonObject.getString("status") == "404") {
                onListener.onError("谜商", jsonObject.getString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onError(response: Response<String>) {
        onListener.onFailure("谜商")
    }
}
