/*
 * Robolectric tests that drive the app from its launch through the start page, the login screen
 * and the four main tabs. Screens are opened and handled with the AppTest helpers. Each check
 * reads the views or dialogs that the action led to. The version test edits the backend's
 * in-memory db before the main screen opens, so the start check sees the changed row.
 */
package com.lordevia.technician.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevia.technician.AppTest
import com.lordevia.technician.R
import com.lordevia.technician.dialog
import com.lordevia.technician.launch
import com.lordevia.technician.next
import com.lordevia.technician.tap
import com.lordevia.technician.texts
import com.lordevia.technician.toast
import com.lordevia.technician.type
import com.lordevia.technician.view
import com.lordevia.technician.waitFor
import com.lordevia.technician.utils.Httputils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class StartTest : AppTest() {

    @Test
    fun withoutLoginTheAppOpensTheLoginScreen() {
        assertTrue(openApp() is LoginActivity)
    }

    @Test
    fun leavingTheStartPageBeforeItsDelayOpensNothing() {
        // Permissions are granted up front so the start page does not wait on a request and goes
        // straight to its delayed jump, which this test then cancels by leaving.
        shadowOf(app).grantPermissions(*PERMISSIONS)
        val boot = Robolectric.buildActivity(Boot_PageActivity::class.java).setup()
        boot.get().onBackPressed()
        boot.pause().stop().destroy()
        // Three seconds of virtual main-looper time pass after the destroy, so any jump still
        // posted would have run; nextStartedActivity stays null only if leaving removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(boot.get()).nextStartedActivity)
    }

    @Test
    fun aDeniedPermissionShowsTheDialogWhoseConfirmAsksAgain() {
        // Camera is marked as needing a rationale, so the denial below takes the path that shows
        // the explanation dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val boot = launch(Boot_PageActivity::class.java)
        val asked = shadowOf(boot).lastRequestedPermission
        // The answers follow the order of the permissions the activity really asked for, so only
        // camera is denied whatever that order is.
        val answers = asked.requestedPermissions.map {
            if (it == Manifest.permission.CAMERA) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        }
        boot.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers.toIntArray())
        tap(dialog().view(R.id.dialog_sure))
        // assertNotSame compares identity, so it passes only if confirming made a fresh permission
        // request.
        assertNotSame(asked, shadowOf(boot).lastRequestedPermission)
    }

    @Test
    fun loggingInWithACodeShowsTheFourTabsWithTheirData() {
        val main = openMain()
        // takeIf turns a count of 1 or less into null, so each call waits until the list has more
        // than one item.
        fun list(id: Int) = waitFor { main.view<RecyclerView>(id).adapter?.itemCount?.takeIf { it > 1 } }
        list(R.id.recycler_three)
        assertEquals("林师傅美甲工作室", main.view<TextView>(R.id.shop).text.toString())
        tap(main.view(R.id.tab_one))
        list(R.id.recycler)
        tap(main.view(R.id.tab_two))
        list(R.id.recycler1)
        tap(main.view(R.id.tab_four))
        // The total is compared with the exact two-decimal text that the backend's money()
        // produces.
        waitFor { main.view<TextView>(R.id.prices).text.toString().takeIf { it == "1580.00" } }
        assertTrue(texts(main.window.decorView).contains("林师傅美甲工作室"))
        // the next start goes straight to the tabs
        assertTrue(openApp() is MainActivity)
    }

    @Test
    fun aNewerVersionIsOfferedAtTheStartAndItsConfirmOpensItsFile() {
        // Key "4" is the technician app's row. newcheck answers "Yes" when the posted ver differs
        // from this row's ver, so changing it makes the start offer an update.
        val technicianApp = backend.db.getJSONObject("version").getJSONObject("4")
        technicianApp.put("ver", "1.0.3").put("update_log", "新增订单提醒")
        val main = openMain()
        // Only the last showing dialog that has dialog_tv is taken, so other dialogs open at the
        // start are passed over.
        val offer = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.dialog_tv) != null } }
        assertEquals("新增订单提醒", offer.view<TextView>(R.id.dialog_tv).text.toString())
        tap(offer.view(R.id.dialog_sure))
        // The confirm starts an activity whose data is exactly the row's apk_file_url.
        assertEquals(technicianApp.getString("apk_file_url"), shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun loginChecksThePhoneAndTheCode() {
        val login = openApp()
        tap(login.view(R.id.get))
        assertEquals("请输入手机号", toast())
        // Seven digits cannot pass the phone-format check, so the login tap fails on the number
        // before the code is checked.
        type(login.view(R.id.mobile), "1380000")
        tap(login.view(R.id.login))
        assertEquals("请输入正确的手机号", toast())
        type(login.view(R.id.mobile), "13912345678")
        tap(login.view(R.id.login))
        assertEquals("请输入验证码", toast())
    }

    @Test
    fun theAgreementOpensFromTheLoginScreen() {
        val login = openApp()
        val rule = login.view<TextView>(R.id.rule)
        // The span is looked up at the first character of the agreement title; single() fails
        // unless exactly one clickable span covers it.
        val agreement = rule.text.indexOf("《谜商使用协议》")
        (rule.text as Spanned).getSpans(agreement, agreement + 1, ClickableSpan::class.java).single().onClick(rule)
        val page = next(login)
        // The page URL is Httputils.agreement with type "1", which the backend's agreement_detail
        // page reads from the query.
        assertEquals(Httputils.agreement + "1", page.intent.getStringExtra("url"))
        assertEquals("谜商使用协议", page.view<TextView>(R.id.title).text.toString())
    }
}
