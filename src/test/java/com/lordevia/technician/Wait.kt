package com.lordevia.technician

import android.app.Application
import android.os.Looper
import com.lordevia.technician.bean.DataBean
import com.lordevia.technician.present.Presenter
import com.lordevia.technician.views.Views
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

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

/**
 * A test against a fresh backend replacement, logged in through Presenter as mobile (one of the
 * test phones, which need no code), so that SignUtils sends its token.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest(private val mobile: String = "13800000001") {
    protected val backend: Backend = Backend.start()
    protected val context: Application = RuntimeEnvironment.getApplication()
    protected val views = RecordingViews()
    protected val presenter = Presenter(views)

    @Before
    fun login() {
        result("登录") { login(context, mobile, "", false) }
    }

    @After
    fun stop() {
        backend.stop()
    }

    /** Makes a request through presenter and gives the result of that type that it brings. */
    protected fun result(type: String, call: Presenter.() -> Unit): DataBean {
        views.results.clear()
        presenter.call()
        return views.result(type)
    }

    /** Makes a request through presenter and gives the message shown for it. */
    protected fun toast(type: String, call: Presenter.() -> Unit): String {
        views.toasts.clear()
        presenter.call()
        return views.toast(type)
    }
}
