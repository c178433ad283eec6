/*
 * Drives the shop application form under Robolectric. Each test logs in with a phone number known
 * to the test backend, then either fills the form or reopens a rejected one. It checks the screen
 * that is reached, the toast that is shown, or the account record the backend stored. Location and
 * geocoder answers are set through Robolectric shadows before the map picker opens, so the address
 * the picker hands back is known in advance.
 */
package com.lordevia.technician.ui

import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.lordevia.technician.AppTest
import com.lordevia.technician.R
import com.lordevia.technician.back
import com.lordevia.technician.next
import com.lordevia.technician.pick
import com.lordevia.technician.tap
import com.lordevia.technician.touch
import com.lordevia.technician.toast
import com.lordevia.technician.type
import com.lordevia.technician.view
import com.lordevia.technician.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import com.baidu.mapapi.SDKInitializer
import java.util.Locale

class ApplyTest : AppTest() {

    /**
     * Logs in with phone and waits until the form's ll_layout is visible, which is the sign that
     * the form can be filled. The cast throws if logIn lands on any other screen.
     */
    private fun openForm(phone: String): Login_RegistActivity {
        val form = logIn(openApp(), phone) as Login_RegistActivity
        waitFor { form.view<View>(R.id.ll_layout).takeIf { it.visibility == View.VISIBLE } }
        return form
    }

    private fun text(screen: android.app.Activity, id: Int) = screen.view<TextView>(id).text.toString()

    @Test
    fun applyingWithThePickersAndAPointFromTheMapReachesTheStateScreen() {
        val form = openForm("13800000003")
        type(form.view(R.id.shop), "小陈维修")
        type(form.view(R.id.name), "陈明")
        tap(form.view(R.id.rb_man))
        type(form.view(R.id.card), "110105198807072312")
        // The last known GPS point and the geocoder's answer are both set before the map opens.
        // The picked point is therefore 39.9/116.4, and its address is the line asserted below.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(listOf(Address(Locale.CHINA).apply { setAddressLine(0, "北京市东城区长安街1号") }))
        tap(form.view(R.id.addr_into))
        // The map screen is the one the form started. After sure and back, control returns to the
        // form, which by then shows the geocoded address in addr.
        val map = next(form)
        tap(map.view(R.id.sure))
        back(map)
        assertEquals("北京市东城区长安街1号", text(form, R.id.addr))
        tap(form.view(R.id.type))
        // Each tap opens a picker, and pick(1) makes the choice in it. The channel choice is what
        // the backend later keeps as qudao.
        pick(1)
        tap(form.view(R.id.channel))
        pick(1)
        tap(form.view(R.id.sure))
        val state = next(form)
        assertEquals("审核中", text(state, R.id.state))
        // Reads the accounts array straight from the backend's db. single requires exactly one row
        // with this mobile and throws on none or several.
        val account = backend.db.getJSONArray("accounts").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .single { it.getString("mobile") == "13800000003" }
        assertEquals("2", account.getString("is_shop"))
        assertEquals("三方渠道", account.getJSONObject("apply").getString("qudao"))
        // wd holds the latitude from the shadowed location, kept as the string 39.9.
        assertEquals("39.9", account.getJSONObject("apply").getString("wd"))
    }

    @Test
    fun aPointOnTheMapWithNoKnownAddressIsTakenWithABlankOne() {
        val form = openForm("13800000003")
        // The geocoder has no address for any point, yet the map still returns a result. Its area
        // extra is an empty string.
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(emptyList())
        tap(form.view(R.id.addr_into))
        val map = next(form)
        touch(map.view(R.id.map))
        tap(map.view(R.id.sure))
        // The map screen finishes with result code 666 and hands the address back in the area
        // extra.
        assertEquals(666, shadowOf(map).resultCode)
        assertEquals("", shadowOf(map).resultIntent.getStringExtra("area"))
    }

    @Test
    fun aRejectedApplicationIsReopenedFromTheStateScreen() {
        // This account opens directly on the state screen with a failed review, so no form is
        // shown first.
        val state = logIn(openApp(), "13800000004")
        assertEquals("审核失败", text(state, R.id.state))
        tap(state.view(R.id.into))
        val form = next(state)
        // The reopened form is filled from the earlier application, and waiting for the shop name
        // shows that it has loaded. In this case the submit button's text carries the rejection
        // notice.
        waitFor { text(form, R.id.shop).takeIf { it == "吴姐保洁" } }
        assertEquals("审核失败，请修改重新提交", text(form, R.id.sure))
        tap(form.view(R.id.sure))
        assertEquals("审核中", text(next(form), R.id.state))
        // After resubmitting and going back, the older state screen is finishing, so it is not
        // returned to.
        back(form)
        assertTrue(state.isFinishing)
    }

    @Test
    fun theFormAsksForWhatIsMissingOrWrong() {
        val form = openForm("13800000003")
        // Validation stops at the first gap, and with nothing typed the shop name is reported
        // first.
        tap(form.view(R.id.sure))
        assertEquals("请输入店铺名称", toast())
        type(form.view(R.id.shop), "小陈维修")
        type(form.view(R.id.name), "陈明")
        tap(form.view(R.id.rb_woman))
        // This number differs from the accepted one only in its last digit, and that alone makes
        // the form refuse it.
        type(form.view(R.id.card), "110105198807072313")
        tap(form.view(R.id.sure))
        assertEquals("请输入正确的身份证号", toast())
        type(form.view(R.id.card), "110105198807072312")
        tap(form.view(R.id.sure))
        // With shop, name, gender and a valid card filled, the next thing the form asks for is the
        // residence address.
        assertEquals("请设置现居住地", toast())
    }
}
