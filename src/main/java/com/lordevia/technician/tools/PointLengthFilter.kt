/*
 * An input filter that keeps text after the decimal point to DECIMAL_DIGITS characters by trimming
 * the end of inserted text. Returning null accepts the input unchanged, and returning a shorter
 * sequence inserts only that.
 */
package com.lordevia.technician.tools

import android.text.InputFilter
import android.text.Spanned

class PointLengthFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if ("" == source.toString()) {  //删除等特殊字符，直接返回
            return null
        }
        val dotValue = dest.toString()
        val split = dotValue.split("\\.".toRegex())
        val strings = split.dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only input after the point counts against the decimals; the integer part stays editable.
        if (strings.size > 1 && dstart > dotValue.indexOf('.')) {
            // The +1 counts the incoming character. For dest "3.14" and typed "5", dotAfter = 3
            // and diff = 1.
            val dotAfter = strings[1].length + 1
            val diff = dotAfter - DECIMAL_DIGITS
            if (diff > 0) {
                // That case returns source.subSequence(0, 0), an empty string, so the keystroke is
                // blocked.
                return source.subSequence(start, end - diff)
            }
        }

        return null
    }

    companion object {

        private var DECIMAL_DIGITS = 2

    }

}
