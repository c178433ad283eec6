/*
 * Copies plain text to the system clipboard and reads text back from it through ClipboardManager.
 */
package com.lordevia.technician.tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {

    fun copyText(context: Context, text: CharSequence) {
        clipboard(context).setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun getText(context: Context): CharSequence? {
        // Reads only the first clip item, coerced to text; the result is null when the clipboard
        // holds no clip.
        return clipboard(context).primaryClip?.getItemAt(0)?.coerceToText(context)
    }

    private fun clipboard(context: Context) = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
}
