/*
 * Checks login through Presenter without BackendTest, so nobody is logged in first. A fresh code
 * gives a saved login, a wrong code shows the server's own message, and a stopped server shows the
 * network message.
 */
package com.lordevia.technician.present

import com.lordevia.technician.RecordingViews
import com.lordevia.technician.tools.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class LoginRequestTest {
    /**
     * Nullable so the server-down test can stop the backend itself and leave nothing for stop to
     * stop a second time.
     */
    private var backend: Backend? = Backend.start()
    private val context = RuntimeEnvironment.getApplication()
    private val views = RecordingViews()
    private val presenter = Presenter(views)

    @After
    fun stop() {
        backend?.stop()
    }

    @Test
    fun codeThenLoginSavesTheLogin() {
        presenter.get_yzm(context, "13912345678", "3", false)
        // The code comes back in the response text, so the test needs no other way to learn it.
        val code = views.result("验证码").text!!
        presenter.login(context, "13912345678", code, false)
        val login = views.result("登录")
        assertEquals("0", login.is_shop)
        val sp = SpUtils.getInstance()
        assertEquals("13912345678", sp.getString("mobile", ""))
        val account = backend!!.account(sp.getString("token", ""))!!
        assertEquals("13912345678", account.getString("mobile"))
        assertEquals(account.getString("user_id"), sp.getString("user_id", ""))
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        presenter.get_yzm(context, "13800000001", "3", false)
        views.result("验证码")
        presenter.login(context, "13800000001", "000000x", false)
        assertEquals("验证码错误", views.toast("登录"))
        // A refused login leaves no token saved.
        assertEquals("", SpUtils.getInstance().getString("token", ""))
    }

    @Test
    fun serverDownShowsTheNetworkMessage() {
        backend!!.stop()
        backend = null
        presenter.login(context, "13800000001", "", false)
        assertEquals("网络连接错误，请检查网络！", views.toast("登录"))
    }
}
