/*
 * Logs at error level; a null message is written as the text "null".
 */
package com.lordevia.technician.tools

import android.util.Log

object LogUtils {

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
