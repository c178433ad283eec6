/*
 * Callbacks that report parsed data, server-side error messages and failed requests to the caller.
 */
package com.lordevia.technician.model.listener

import com.lordevia.technician.bean.DataBean

interface OngetDataListener {

    fun onSuccess(data: DataBean)
    fun onError(type: String, msg: String)
    fun onFailure(type: String)

}
