/*
 * Starts a direct call through ACTION_CALL to a tel: URI, which needs the CALL_PHONE permission.
 */
package com.lordevia.technician.tools

import android.content.Context
import android.content.Intent
import android.net.Uri

object PhoneUtils {

    fun call(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
    }
}
