/*
 * Tests the me tab of MainActivity and the screens it opens: dashboard, work switch, hotline,
 * level screen, the homepage with its tabs, profile editing, review replies, phone change and
 * logout. Assertions compare screen text with the backend's account whose user_id is 1. Several
 * tests change that row directly to see a screen reload it. main is set by openMe, and openHome
 * and openSettings call openMe before they read it. The list helpers move the main looper's clock
 * while waiting, so layouts and paging requests get to run.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.baidu.mapapi.SDKInitializer
import com.lordevia.technician.AppTest
import com.lordevia.technician.R
import com.lordevia.technician.settle
import com.lordevia.technician.back
import com.lordevia.technician.dialog
import com.lordevia.technician.idle
import com.lordevia.technician.next
import com.lordevia.technician.picked
import com.lordevia.technician.tap
import com.lordevia.technician.texts
import com.lordevia.technician.touch
import com.lordevia.technician.toast
import com.lordevia.technician.tools.SpUtils
import com.lordevia.technician.type
import com.lordevia.technician.utils.Httputils
import com.lordevia.technician.view
import com.lordevia.technician.waitFor
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.rong.imkit.RongIM
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Locale

class MeTest : AppTest() {
    /**
     * Assigned in openMe. Every helper that reads main calls openMe first.
     */
    private lateinit var main: MainActivity

    /** As waitFor, with the clock moving on so that layouts and scrolling run. */
    private fun <T> settled(found: () -> T?): T = waitFor {
        // Each attempt moves the clock 50 ms before looking again. Posted layout and scroll work
        // then runs between attempts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        found()
    }

    /** What a screen part shows once its rows are laid out and wanted holds. */
    private fun shown(part: View, wanted: (List<String>) -> Boolean): List<String> = settled { texts(part).takeIf(wanted) }

    private fun text(part: View, id: Int): String = part.findViewById<TextView>(id).text.toString()

    /** The me tab of MainActivity, once its profile has come. */
    private fun openMe(): View {
        main = openMain()
        tap(main.view(R.id.tab_four))
        // Main_Four is found among the activity's fragments, and single fails if it is missing or
        // present twice.
        val me = main.supportFragmentManager.fragments.single { it is Main_Four }.requireView()
        // An empty prices text means the profile has not arrived yet. ifEmpty turns it into null,
        // so waitFor keeps trying.
        waitFor { text(me, R.id.prices).ifEmpty { null } }
        return me
    }

    /**
     * Looks the row up again on each call. Tests change it in place with put, and the screens then
     * show the changed values.
     */
    private fun account(): JSONObject = backend.rows("accounts").single { it.getString("user_id") == "1" }

    private fun openHome(): My_InfoActivity {
        tap(openMe().findViewById(R.id.my_into))
        val home = next(main) as My_InfoActivity
        // A visible ll_layout marks the homepage as loaded.
        waitFor { home.view<View>(R.id.ll_layout).takeIf { it.visibility == View.VISIBLE } }
        return home
    }

    private fun tab(home: My_InfoActivity, cls: Class<out Fragment>): View =
        home.supportFragmentManager.fragments.single { cls.isInstance(it) }.requireView()

    private fun list(home: My_InfoActivity, cls: Class<out Fragment>, id: Int): SwipeRecyclerView = tab(home, cls).findViewById(id)

    /**
     * The review list is recycler02 inside the My_Info_Pl tab.
     */
    private fun reviews(home: My_InfoActivity) = list(home, My_Info_Pl::class.java, R.id.recycler02)

    private fun openEdit(home: My_InfoActivity): Activity {
        tap(home.view(R.id.edit))
        val edit = next(home)
        waitFor { edit.view<View>(R.id.ll_layout).takeIf { it.visibility == View.VISIBLE } }
        return edit
    }

    /** The row at position of a list, once laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        settle()
        // This row does not scroll, unlike the one in ClubTest. position must fall among the rows
        // already laid out.
        return settled { list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    /**
     * Opens the picker by a tap on opener and picks files in it. PictureSelector opens no picker within 0.8 s of
     * the last by the real clock, which the clock of the tests does not move.
     */
    private fun pickPhotos(screen: Activity, opener: View, vararg files: File, cropped: Boolean = false) {
        Thread.sleep(800)
        tap(opener)
        // The started intent is answered with RESULT_OK and the files. cropped is set only for the
        // face, which is picked as a crop.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked(*files, cropped = cropped))
    }

    /**
     * Each file holds its own name as text. Upload checks can then match the backend's stored
     * bytes back to a name.
     */
    private fun file(name: String) = File(app.cacheDir, name).apply { writeText(name) }

    /** The toast that a tap on view shows. */
    private fun tapped(view: View): String? {
        tap(view)
        // The toast is read right after the tap, which suits refusals that send no request.
        return toast()
    }

    /** Asks for a code on screen for phone and gives it, once the countdown shows that the screen has it. */
    private fun code(screen: Activity, phone: String): String {
        tap(screen.view(R.id.get))
        // The get button's text ends in s once its countdown runs. By then codes holds a code for
        // phone, so the !! does not throw.
        waitFor { text(screen.window.decorView, R.id.get).takeIf { it.endsWith("s") } }
        return backend.codes[phone]!!
    }

    private fun openSettings(): Activity {
        tap(openMe().findViewById(R.id.my_setting))
        return next(main)
    }

    @Test
    fun theDashboardShowsTheProfileAndIsFreshEachTimeItIsShown() {
        val me = openMe()
        // The dashboard's name, title, balance, coins and order count as the backend gives them
        // for user 1.
        assertEquals(listOf("林师傅美甲工作室", "金牌谜商", "1580.00", "2600", "6"),
            listOf(R.id.name, R.id.introduce, R.id.prices, R.id.reward_number, R.id.order_number).map { text(me, it) })
        // The work switch starts on for this account.
        assertTrue(me.findViewById<Switch>(R.id.status).isChecked)
        // Money is raised in the backend. Switching to another tab and back must reload the
        // profile, so 1580.00 becomes 1600.00.
        account().put("money", "1600.00")
        tap(main.view(R.id.tab_mi))
        tap(main.view(R.id.tab_four))
        waitFor { text(me, R.id.prices).takeIf { it == "1600.00" } }
    }

    @Test
    fun theWorkStateSwitchClosesAndReopensForWork() {
        val me = openMe()
        // Each touch toggles the switch. It is checked by toast, switch state and the backend's
        // is_open: 0 after the first touch, 1 after the second.
        touch(me.findViewById(R.id.status))
        waitFor { toast().takeIf { it == "已停止接单" } }
        assertFalse(me.findViewById<Switch>(R.id.status).isChecked)
        assertEquals("0", account().getString("is_open"))
        touch(me.findViewById(R.id.status))
        waitFor { toast().takeIf { it == "已开始接单" } }
        assertTrue(me.findViewById<Switch>(R.id.status).isChecked)
        assertEquals("1", account().getString("is_open"))
    }

    @Test
    fun theHotlineAsksThenDials() {
        tap(openMe().findViewById(R.id.my_phone))
        assertEquals("拨打客服电话", text(dialog().window!!.decorView, R.id.dialog_tv))
        tap(dialog().view(R.id.dialog_sure))
        // The call intent is the next activity the application started once the dialog was
        // confirmed.
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL to "tel:400-800-1234", call.action to call.dataString)
    }

    @Test
    fun theLevelShowsItsHeaderAndGrowthRecordsPagedAndItsRules() {
        tap(openMe().findViewById(R.id.face))
        val grade = next(main)
        val list = grade.view<SwipeRecyclerView>(R.id.recycler)
        // Waits until a +10 growth record is shown, then checks the header and first record texts
        // among what is shown.
        assertTrue(shown(list) { it.contains("+10") }.containsAll(listOf("林小美", "金牌谜商  成长值1260", "完成订单", "2026-12-16 18:00")))
        // The first page holds 5 records.
        assertEquals(5, list.originAdapter.itemCount)
        // a later page that fails is asked for again on the next scroll
        val token = SpUtils.getInstance().getString("token", "")
        // An empty token makes the next page's request fail with the login toast. The real token
        // is restored before the next scroll.
        SpUtils.getInstance().save("token", "")
        list.fling(0, 20000)
        settled { toast().takeIf { it == "请先登录" } }
        SpUtils.getInstance().save("token", token)
        // Scrolling to the top and flinging again makes the list ask for the failed page anew,
        // which brings the total to 7.
        list.scrollToPosition(0)
        list.fling(0, 20000)
        settled { list.originAdapter.itemCount.takeIf { it == 7 } }
        // A third fling finds no further page, and the end-of-data footer appears.
        list.fling(0, 20000)
        shown(list) { it.contains("没有更多数据了") }
        tap(grade.view(R.id.add))
        val rules = next(grade)
        // The rules screen opens Httputils.agreement with 5 appended as its url.
        assertEquals(Httputils.agreement + "5", rules.intent.getStringExtra("url"))
        assertEquals("等级规则", text(rules.window.decorView, R.id.title))
    }

    @Test
    fun theHomepageShowsItsFiveTabsWithTheirData() {
        val home = openHome()
        val page = home.window.decorView
        // The header's six texts, including the fan count with its label on a second line.
        assertEquals(listOf("林师傅美甲工作室", "金牌谜商", "128\n粉丝数", "6", "7", "85%"),
            listOf(R.id.name, R.id.introduce, R.id.fans, R.id.order_number, R.id.serve_number, R.id.rate_number).map { text(page, it) })
        // The service, review and post tabs each wait for their known first item, then hold 5
        // items.
        for ((list, first) in listOf(list(home, My_Info_Serve::class.java, R.id.recycler) to "日式纯色美甲",
                reviews(home) to "做得很细致，颜色很好看。", list(home, My_Info_Friends::class.java, R.id.recycler03) to "冬日酒红色美甲")) {
            shown(list) { it.contains(first) }
            assertEquals(5, list.originAdapter.itemCount)
        }
        // The first review row carries a nested list with 2 items.
        assertEquals(2, row(reviews(home), 0).findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        assertEquals("专注美甲美睫六年，上门服务。", text(tab(home, My_Info_Profile::class.java), R.id.profile))
        assertEquals(3, list(home, My_Info_Photo::class.java, R.id.recycler01).originAdapter.itemCount)
    }

    @Test
    fun theProfileAndAlbumTabsGetTheirDataWhenTheAnswerComesBeforeTheirViews() {
        openMain()
        // Only onCreate has run, so the data request can finish before any fragment exists. The
        // empty fragments list confirms that order.
        val opening = Robolectric.buildActivity(My_InfoActivity::class.java).create()
        val home = opening.get()
        waitFor { home.view<View>(R.id.ll_layout).takeIf { it.visibility == View.VISIBLE } }
        assertTrue(home.supportFragmentManager.fragments.isEmpty())
        // Finishing the lifecycle adds the tabs afterwards, and they must still show the data that
        // arrived first.
        opening.start().postCreate(null).resume().visible()
        idle()
        assertEquals("专注美甲美睫六年，上门服务。", text(tab(home, My_Info_Profile::class.java), R.id.profile))
        assertEquals(3, list(home, My_Info_Photo::class.java, R.id.recycler01).originAdapter.itemCount)
    }

    @Test
    fun editingTheProfileSavesEveryFieldAndTheHomepageShowsIt() {
        val home = openHome()
        val edit = openEdit(home)
        // Each field is typed in turn. works is stored as gongling in the profile.
        for ((id, value) in listOf(R.id.name to "林美", R.id.age to "29", R.id.works to "7", R.id.mobile to "13900001111", R.id.info to "新简介"))
            type(edit.view(id), value)
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(listOf(Address(Locale.CHINA).apply { setAddressLine(0, "北京市东城区长安街1号") }))
        tap(edit.view(R.id.addr_into))
        val map = next(edit)
        // A down then an up at (20, 20) taps the map, which chooses a point there for the geocoder
        // to name.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            map.view<View>(R.id.map).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f, 20f, 0))
        idle()
        tap(map.view(R.id.sure))
        back(map)
        assertEquals("北京市东城区长安街1号", text(edit.window.decorView, R.id.addr))
        // The face is picked as a cropped image.
        pickPhotos(edit, edit.view(R.id.face), file("face.png"), cropped = true)
        val album = edit.view<RecyclerView>(R.id.recycler)
        // Deleting photo 0 leaves 2 of the 3. Row 2 is then the add cell, and picking two files
        // there gives the 4 photos asserted below.
        tap(row(album, 0).findViewById(R.id.delete))
        pickPhotos(edit, row(album, 2), file("new1.png"), file("new2.png"))
        tap(edit.view(R.id.sure))
        waitFor { edit.isFinishing.takeIf { it } }
        back(edit)
        waitFor { text(tab(home, My_Info_Profile::class.java), R.id.profile).takeIf { it == "新简介" } }
        assertEquals(4, list(home, My_Info_Photo::class.java, R.id.recycler01).originAdapter.itemCount)
        val profile = account().getJSONObject("profile")
        assertEquals(listOf("林美", "29", "7", "13900001111", "北京市东城区长安街1号"), listOf("name", "age", "gongling", "mobile", "addr").map { profile.getString(it) })
        // wd must no longer be 39.91 once the map point is saved.
        assertNotEquals("39.91", profile.getString("wd"))
        // Each stored photo URL is mapped by its last segment to an uploaded file. The two kept
        // photos had no upload in this test, so they read as null. The two new ones hold their
        // names.
        val photos = profile.getJSONArray("photos").let { a -> (0 until a.length()).map { backend.files[a.getString(it).substringAfterLast('/')] } }
        assertEquals(listOf(null, null, "new1.png", "new2.png"), photos.map { it?.toString(Charsets.UTF_8) })
        assertEquals("face.png", backend.files[profile.getString("face").substringAfterLast('/')]!!.toString(Charsets.UTF_8))
    }

    @Test
    fun aReplyToAReviewShowsInItsRow() {
        val home = openHome()
        val reviews = reviews(home)
        tap(row(reviews, 0).findViewById(R.id.reply))
        val reply = next(home)
        type(reply.view(R.id.info), "谢谢支持")
        tap(reply.view(R.id.sure))
        waitFor { reply.isFinishing.takeIf { it } }
        back(reply)
        shown(reviews) { it.contains("谜商回复：谢谢支持") }
        // The reply is stored as huifu on review 7.
        assertEquals("谢谢支持", backend.rows("reviews").single { it.getString("id") == "7" }.getString("huifu"))
    }

    @Test
    fun theEditAndReplyScreensRefuseAnEmptyNameABadPhoneAndAnEmptyReply() {
        val home = openHome()
        val edit = openEdit(home)
        // A single space counts as an empty name.
        type(edit.view(R.id.name), " ")
        assertEquals("请输入姓名", tapped(edit.view(R.id.sure)))
        type(edit.view(R.id.name), "林美")
        // A 7-digit phone is refused.
        type(edit.view(R.id.mobile), "1390000")
        assertEquals("请输入正确的联系电话", tapped(edit.view(R.id.sure)))
        assertFalse(edit.isFinishing)
        // Nothing was saved, so the backend keeps the earlier name.
        assertEquals("林小美", account().getJSONObject("profile").getString("name"))
        // The edit screen is closed directly, returning to the homepage for the reply check.
        edit.finish()
        val reviews = reviews(home)
        tap(row(reviews, 0).findViewById(R.id.reply))
        val reply = next(home)
        assertEquals("请输入评论内容", tapped(reply.view(R.id.sure)))
        assertFalse(reply.isFinishing)
        // An empty reply leaves huifu empty in the backend.
        assertEquals("", backend.rows("reviews").single { it.getString("id") == "7" }.getString("huifu"))
    }

    @Test
    fun thePhoneChangesWithACodeToTheOldPhoneThenOneToTheNew() {
        val settings = openSettings()
        tap(settings.view(R.id.mobile))
        val old = next(settings)
        // The old phone is shown masked, with its first three and last two digits.
        assertEquals("验证码将发送到138******01", text(old.window.decorView, R.id.mobile))
        // The code is read from backend.codes once the countdown shows that it was sent.
        type(old.view(R.id.yzm), code(old, "13800000001"))
        tap(old.view(R.id.next))
        val new = next(old)
        type(new.view(R.id.mobile), "13911112222")
        type(new.view(R.id.yzm), code(new, "13911112222"))
        tap(new.view(R.id.sure))
        waitFor { new.isFinishing.takeIf { it } }
        back(new)
        // Finishing the new-phone screen has also finished the old-phone screen.
        assertTrue(old.isFinishing)
        assertEquals("13911112222", account().getString("mobile"))
        // The new number is kept in SpUtils as well as in the backend.
        assertEquals("13911112222", SpUtils.getInstance().getString("mobile", ""))
    }

    @Test
    fun thePhoneChangeRefusesAMissingOrWrongCodeAndABadPhone() {
        val old = next(openSettings().also { tap(it.view(R.id.mobile)) })
        assertEquals("请输入验证码", tapped(old.view(R.id.next)))
        val code = code(old, "13800000001")
        // A code with an extra leading x is refused as wrong.
        type(old.view(R.id.yzm), "x$code")
        assertEquals("验证码错误", tapped(old.view(R.id.next)))
        type(old.view(R.id.yzm), code)
        tap(old.view(R.id.next))
        val new = next(old)
        type(new.view(R.id.mobile), "1391111")
        // A 7-digit new phone is refused before any code is asked for.
        assertEquals("请输入正确的手机号", tapped(new.view(R.id.get)))
        type(new.view(R.id.mobile), "13911112222")
        // No code was asked for this phone, so 000000 cannot match.
        type(new.view(R.id.yzm), "000000")
        tap(new.view(R.id.sure))
        // Waits for sure to be enabled again after the request before reading the toast.
        waitFor { new.view<View>(R.id.sure).isEnabled.takeIf { it } }
        assertEquals("验证码错误", toast())
        assertFalse(new.isFinishing)
        assertEquals("13800000001", account().getString("mobile"))
    }

    @Test
    fun logoutStopsPushAndImOpensTheLoginScreenAndClosesTheTabs() {
        val settings = openSettings()
        // The IM connection is awaited first, so the test can see logout end it.
        waitFor { RongIM.getInstance().isConnected.takeIf { it } }
        tap(settings.view(R.id.logout))
        tap(dialog().view(R.id.dialog_sure))
        assertTrue(next(settings) is LoginActivity)
        back(settings)
        assertTrue(main.isFinishing)
        assertFalse(RongIM.getInstance().isConnected)
        // Logout also stops push, clears the token, and makes the next app start open the login
        // screen.
        assertTrue(JPushInterface.isPushStopped(app))
        assertEquals("", SpUtils.getInstance().getString("token", ""))
        assertTrue(openApp() is LoginActivity)
    }
}
