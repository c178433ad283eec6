package com.lordevia.technician.tools

object StringUtils {

    /** True for null, empty or only white space. */
    fun isSpace(s: String?): Boolean {
        return s == null || s.isBlank()
    }

    /** The removed photos' URLs, comma-joined, as del_photos posts them. */
    fun arrayString(list: ArrayList<String>): String {
        return list.joinToString(",")
    }
}
