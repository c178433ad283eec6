package com.lordevia.technician.tools

import android.content.Context
import android.content.SharedPreferences

/**
 * The login and settings kept on the device, in one SharedPreferences file. init is called once by
 * the Application.
 */
class SpUtils private constructor(private val sp: SharedPreferences) {

    fun save(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, def: String): String {
        return sp.getString(key, def) ?: def
    }

    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        private var instance: SpUtils? = null

        fun init(context: Context) {
            instance = SpUtils(context.getSharedPreferences("technician", Context.MODE_PRIVATE))
        }

        fun getInstance(): SpUtils {
            return instance!!
        }
    }
}
