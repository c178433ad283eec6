package com.lordevia.technician

import android.os.Looper
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.views.Views
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until found gives a value (requests answer on other threads). */
fun <T> waitFor(found: () -> T?): T {
    val end = System.currentTimeMillis() + 15000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        found()?.let { return it }
        Thread.sleep(5)
    }
    throw AssertionError("nothing came within 15 s")
}

/** A screen that keeps what Presenter hands it. */
class RecordingViews : Views {
    val results = ArrayList<DataBean>()
    val toasts = ArrayList<Pair<String, String>>()

    override fun onSuccess(data: DataBean) {
        results.add(data)
    }

    override fun showToast(type: String, msg: String) {
        toasts.add(type to msg)
    }

    fun result(type: String): DataBean = waitFor { results.lastOrNull { it.type == type } }

    fun toast(type: String): String = waitFor { toasts.lastOrNull { it.first == type }?.second }
}
