package com.lordevia.technician.views

import com.lordevia.technician.bean.DataBean

/**
 * What a screen gets back from Presenter: a result, or a message for the request tagged type.
 */
interface Views {

    fun onSuccess(data: DataBean)

    fun showToast(type: String, msg: String)
}
