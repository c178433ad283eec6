package com.lordevia.technician.tools

import com.lzy.okgo.model.HttpParams

object SignUtils {

    /**
     * The fields every request carries first: the stored login token, by which the backend knows
     * the technician ("" before login).
     */
    fun encryption(): HttpParams {
        val params = HttpParams()
        params.put("token", SpUtils.getInstance().getString("token", ""))
        return params
    }
}
