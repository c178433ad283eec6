package com.lordevia.technician.tools

import android.os.SystemClock

object ClickUtils {
    private const val INTERVAL = 500L
    private var lastClick = -INTERVAL

    /** True when a click may act: the previous one that acted was at least 500 ms ago. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) return false
        lastClick = now
        return true
    }
}
