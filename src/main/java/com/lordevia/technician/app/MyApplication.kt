package com.lordevia.technician.app

import android.app.Application

import com.baidu.mapapi.SDKInitializer
import com.lordevia.technician.tools.SpUtils

/**
 * Sets up what the screens use before the first one opens.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        SpUtils.init(this)
        SDKInitializer.initialize(this)
    }
}
