package com.lordevia.technician

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.lordevia.technician.tools.ClickUtils
import com.lordevia.technician.tools.ThreadManager
import com.lzy.okgo.OkGo
import com.lordevia.technician.ui.Boot_PageActivity
import com.lordevia.technician.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** Each screen opened by next(), with the screen and the intent that opened it. */
private val openedBy = HashMap<Activity, Pair<Activity, Intent>>()

/** Opens a screen as the system would, up to resumed. */
fun <A : Activity> launch(cls: Class<A>): A = Robolectric.buildActivity(cls).setup().get()

/** Opens the screen that from (or one of its tabs) started last. */
fun next(from: Activity): Activity {
    val started = waitFor { shadowOf(from).nextStartedActivityForResult }.intent
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(started.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, started).setup().get().also { openedBy[it] = from to started }
}

/** Hands a finished screen's result back to the screen that opened it, as the system does. */
fun back(child: Activity): Activity {
    val (parent, started) = openedBy.remove(child)!!
    shadowOf(parent).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    idle()
    return parent
}

/** A tap as a person makes it: once the screen has what it asked for, a second after the last tap (so that ClickUtils lets it act). */
fun tap(view: View) {
    settle()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    view.performClick()
    idle()
}

/** A tap where a person touches the view, scrolled to it: the touch goes to whatever takes it at that place. */
fun touch(view: View) {
    settle()
    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
    idle()
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
    val now = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/** Waits until no request of the app is on its way and every answer has reached its screen. */
fun settle() {
    val pool = ThreadManager.getNormalPool() as ThreadPoolExecutor
    val calls = OkGo.getInstance().okHttpClient.dispatcher
    fun quiet() = pool.taskCount == pool.completedTaskCount && calls.runningCallsCount() + calls.queuedCallsCount() == 0
    waitFor {
        idle()
        // a task that a pool thread has taken but not yet begun is in none of the pool's counts, so quiet must last a moment
        (quiet() && run { Thread.sleep(10); quiet() } && shadowOf(Looper.getMainLooper()).isIdle).takeIf { it }
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun type(view: View, text: String) = (view as TextView).setText(text)

fun <V : View> Activity.view(id: Int): V = findViewById(id)

fun <V : View> Dialog.view(id: Int): V = findViewById(id)

fun dialog(): Dialog = ShadowDialog.getLatestDialog()

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The texts a screen shows, in order, as a person reads them. */
fun texts(view: View): List<String> {
    if (view.visibility != View.VISIBLE) return emptyList()
    if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
    if (view is android.view.ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    return emptyList()
}

/** A test that runs the app from its launcher against a fresh backend replacement. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val backend: Backend = Backend.start()
    protected val app: Application = RuntimeEnvironment.getApplication()

    /** ClickUtils keeps the time of an earlier test's last tap, when the clock (reset for each test) had run ahead. */
    @Before
    fun forgetLastTap() {
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -1000L)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Starts the app with its permissions granted and gives the screen it reaches. */
    protected fun openApp(): Activity {
        shadowOf(app).grantPermissions(*PERMISSIONS)
        val boot = launch(Boot_PageActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return next(boot)
    }

    /** Logs in on the login screen with the code that the backend sent to phone. */
    protected fun logIn(login: Activity, phone: String): Activity {
        type(login.view(R.id.mobile), phone)
        tap(login.view(R.id.get))
        type(login.view(R.id.yzm), waitFor { backend.codes[phone] })
        tap(login.view(R.id.login))
        return next(login)
    }

    /** From the app's start to MainActivity, logged in as the approved technician. */
    protected fun openMain(): MainActivity = logIn(openApp(), "13800000001") as MainActivity

    companion object {
        val PERMISSIONS = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

/** Picks the item at index in the open picker (SinglePicker) and confirms it. */
fun pick(index: Int) {
    val picker = dialog() as android.app.AlertDialog
    shadowOf(picker.listView).performItemClick(index)
    picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/**
 * What PictureSelector (v2.7.3-rc10) hands back when a person picks these files, as PictureSelector.obtainMultipleResult
 * reads it: on Android 10 and later (the SDK here) path is the picture's content URI and androidQToPath the copy the
 * app may read (here the file itself); cropped when the picker crops, which gives cutPath. Deliver it with
 * shadowOf(screen).receiveResult(started intent, Activity.RESULT_OK, picked(...)).
 */
fun picked(vararg files: java.io.File, cropped: Boolean = false): Intent = com.luck.picture.lib.PictureSelector.putIntentResult(files.mapIndexed { i, file ->
    com.luck.picture.lib.entity.LocalMedia().apply {
        path = "content://media/external/images/media/${i + 1}"; realPath = file.path; androidQToPath = file.path
        isCut = cropped; if (cropped) cutPath = file.path
    }
})
