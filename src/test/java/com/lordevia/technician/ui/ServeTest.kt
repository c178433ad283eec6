/*
 * Drives the services pages under Robolectric against AppTest's fake backend: publishing the three
 * kinds of new service, editing, listing and unlisting, deleting and viewing them. services opens
 * MainActivity on the services tab, and rows reads each row's texts but yields null while any row
 * is not yet laid out, so callers can wait on it. New services go through newService and
 * fillCommon. Photos are handed back as a result for the picker intent, and submit confirms the
 * form, backs out to MainActivity and waits for the reload's loading dialog to come and go. Checks
 * read the backend's services rows and the uploaded file contents, which are each file's name.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.google.android.material.tabs.TabLayout
import com.lordevia.technician.AppTest
import com.lordevia.technician.R
import com.lordevia.technician.back
import com.lordevia.technician.dialog
import com.lordevia.technician.idle
import com.lordevia.technician.next
import com.lordevia.technician.pick
import com.lordevia.technician.picked
import com.lordevia.technician.tap
import com.lordevia.technician.texts
import com.lordevia.technician.toast
import com.lordevia.technician.type
import com.lordevia.technician.view
import com.lordevia.technician.waitFor
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.PictureSelectorActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class ServeTest : AppTest() {

    /** MainActivity on the services tab, on its listed (0) or unlisted (1) services. */
    private fun services(tab: Int = 0): MainActivity {
        val main = openMain()
        tap(main.view(R.id.tab_two))
        // Waiting for a non-empty row list makes sure the first page has loaded before any row is
        // tapped or the tab is switched.
        waitFor { rows(main)?.takeIf { it.isNotEmpty() } }
        if (tab == 1) unlisted(main)
        return main
    }

    /** The item at position of a list, scrolled into view. */
    private fun item(list: RecyclerView, position: Int): View? {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // findViewHolderForAdapterPosition gives null while the position is not laid out, and rows
        // turns that null into a null result.
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /** What each row of the services list shows (the last item is the list's footer), null while it changes. */
    private fun rows(main: Activity): List<String>? {
        val list = main.view<RecyclerView>(R.id.recycler1)
        // itemCount minus one leaves out the footer. Any row that is not yet bound makes the whole
        // result null, so a wait on it never accepts a half-read list.
        val rows = (0 until list.adapter!!.itemCount - 1).map { item(list, it)?.let { row -> texts(row).joinToString(" ") } }
        return if (null in rows) null else rows.filterNotNull()
    }

    private fun tapRow(main: Activity, position: Int, button: Int) =
        tap(item(main.view(R.id.recycler1), position)!!.findViewById(button))

    private fun service(title: String): JSONObject? =
        backend.rows("services").firstOrNull { it.getString("title") == title }

    /**
     * Each temp file holds its own name as text, so photos can map an upload back to the file that
     * produced it, even though createTempFile adds a random suffix to the file name.
     */
    private fun file(name: String) = File.createTempFile(name, ".png").apply { writeText(name) }

    /** The service's photos under key: the content of each posted file, the address of the others. */
    private fun photos(service: JSONObject, key: String) = (0 until service.getJSONArray(key).length())
        .map { service.getJSONArray(key).getString(it) }.map { url -> backend.files[url.substringAfterLast('/')]?.let { String(it) } ?: url }

    /** Taps the add tile of a photo grid, sees PictureSelector open and hands back files as picked there. */
    private fun pickPhotos(form: Activity, grid: Int, vararg files: File) {
        val list = form.view<RecyclerView>(grid)
        Thread.sleep(800) // PictureSelector opens only 800 ms (of the real clock) after it last opened
        // The add tile is the grid's last item.
        tap(item(list, list.adapter!!.itemCount - 1)!!)
        val started = shadowOf(form).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, started.intent.component!!.className)
        // The picker never runs. Its result goes straight to the form as if these files had been
        // chosen, and the looper is then idled so the form can handle it.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, picked(*files))
        idle()
    }

    /** Picks the item at index in the SinglePicker that tapping field opens. */
    private fun choose(form: Activity, field: Int, index: Int) {
        tap(form.view(field))
        // The wait holds until the platform AlertDialog is showing, so pick does not act before
        // the picker is up.
        waitFor { (dialog() as? android.app.AlertDialog)?.takeIf { it.isShowing } }
        pick(index)
    }

    /** From the services tab to the form of the kind (R.id.one, two or three) of new service. */
    private fun newService(main: MainActivity, kind: Int): Activity {
        tap(main.view(R.id.serve_add))
        val select = next(main)
        // kind is the id of the button for that kind of service on the selection screen.
        tap(select.view(kind))
        return next(select)
    }

    /** The title, photos, category and description every kind has, each photo a file named by its use. */
    private fun fillCommon(form: Activity, title: String) {
        type(form.view(R.id.title_tv), title)
        pickPhotos(form, R.id.recycler, file("cover1"), file("cover2"))
        // Index 1 of the category picker, which
        // publishingANormalServiceShowsItUnlistedWithItsPhotos expects to be sent as cate_id 2.
        choose(form, R.id.ll_type, 1)
        pickPhotos(form, R.id.recycler01, file("detail1"))
        type(form.view(R.id.info), "上门服务")
    }

    /** The services tab and on it the form of a new service of kind, with what every kind has filled in. */
    private fun filled(kind: Int, title: String): Pair<MainActivity, Activity> {
        val main = services()
        return main to newService(main, kind).also { fillCommon(it, title) }
    }

    /** Switches the services tab to the unlisted services and waits for them. */
    private fun unlisted(main: MainActivity) {
        tap(main.view<TabLayout>(R.id.tablayout1).getTabAt(1)!!.view)
        // The wait ends only once the first row carries the unlisted label, so rows read
        // afterwards belong to that tab.
        waitFor { rows(main)?.firstOrNull()?.takeIf { it.contains("未上架") } }
    }

    /** Confirms the form, waits for it to close, hands its result back to the services tab and waits for it to reload. */
    private fun submit(form: Activity, main: MainActivity) {
        tap(form.view(R.id.sure))
        assertEquals("提交服务确认", dialog().view<TextView>(R.id.dialog_title).text.toString())
        tap(dialog().view(R.id.dialog_sure))
        // takeIf turns false into null, so the wait ends only once the form is finishing.
        waitFor { form.isFinishing.takeIf { it } }
        // The dialog shown before backing out is remembered, so the later wait can tell the
        // reload's dialog apart from it.
        val shown = dialog()
        // Backing out walks up the screens that were opened: a new service goes from the form to
        // the kind selection to MainActivity, and an edit goes straight to MainActivity.
        var opener = back(form)
        while (opener !== main) opener = back(opener)
        waitFor { dialog().takeIf { it !== shown && !it.isShowing } } // the reload's "加载中..." has come and gone
    }

    /** Publishes from the services tab and gives what the unlisted tab then shows first. */
    private fun published(main: MainActivity, form: Activity): String {
        submit(form, main)
        unlisted(main)
        // New services land on the unlisted tab, and its first row is taken to be the one just
        // published.
        return rows(main)!!.first()
    }

    @Test
    fun publishingANormalServiceShowsItUnlistedWithItsPhotos() {
        val (main, form) = filled(R.id.one, "手部护理")
        type(form.view(R.id.price), "80")
        type(form.view(R.id.price1), "100")
        // A row joins its texts with spaces, so the title is followed by the offer price 80 shown
        // as ¥80.
        assertTrue(published(main, form).contains("手部护理 ¥80"))
        val service = service("手部护理")!!
        // The first kind sends type 0, yuanjia carries the original price 100, and cate_id 2 comes
        // from category index 1.
        assertEquals(listOf("0", "100", "2"), listOf("type", "yuanjia", "cate_id").map { service.getString(it) })
        assertEquals(listOf("cover1", "cover2"), photos(service, "photo"))
        assertEquals(listOf("detail1"), photos(service, "photos"))
    }

    @Test
    fun publishingAFlashSaleSendsItsQuantityAndSlot() {
        val (main, form) = filled(R.id.two, "秒杀·修眉")
        type(form.view(R.id.price), "29.9")
        type(form.view(R.id.price1), "59")
        type(form.view(R.id.numbers), "15")
        // Slot index 2 shows 12:00-14:00 and is sent as ms_time 3.
        choose(form, R.id.ll_time, 2)
        assertEquals("12:00-14:00", form.view<TextView>(R.id.time).text.toString())
        assertTrue(published(main, form).contains("秒杀·修眉 ¥29.9"))
        assertEquals(listOf("1", "15", "3"), listOf("type", "num", "ms_time").map { service("秒杀·修眉")!!.getString(it) })
    }

    @Test
    fun publishingACardSendsUnitPriceTimesVisits() {
        val (main, form) = filled(R.id.three, "睫毛护理五次卡")
        type(form.view(R.id.price), "39.9")
        type(form.view(R.id.numbers), "5")
        // The card total is the unit price times the visits: 39.9 × 5 = 199.5. It is shown on the
        // form before submitting and later listed as the price.
        assertEquals("199.5", form.view<TextView>(R.id.prices).text.toString())
        assertTrue(published(main, form).contains("睫毛护理五次卡 ¥199.5"))
        // A card sends type 2 and num 5, and yuanjia 1.
        assertEquals(listOf("2", "5", "1"), listOf("type", "num", "yuanjia").map { service("睫毛护理五次卡")!!.getString(it) })
    }

    @Test
    fun editingACardUnchangedKeepsATotalThatItsVisitsDoNotDivide() {
        // The stored price is set to 100.00 first. Split over 3 visits it gives no exact
        // two-decimal unit price (33.33 × 3 = 99.99), so the form must show and resend 100.00
        // rather than a recomputed product.
        service("睫毛护理次卡")!!.put("price", "100.00")
        val main = services(1)
        tapRow(main, rows(main)!!.indexOfFirst { it.contains("睫毛护理次卡") }, R.id.edit)
        val form = next(main)
        // The visits field showing 3 marks the edit form as filled from the stored service.
        waitFor { form.view<TextView>(R.id.numbers).text.toString().takeIf { it == "3" } }
        assertEquals("100.00", form.view<TextView>(R.id.prices).text.toString())
        submit(form, main)
        assertEquals("100.00", service("睫毛护理次卡")!!.getString("price"))
    }

    @Test
    fun editingAnUnlistedServiceRemovesOnePhotoAndAddsAnother() {
        val main = services(1)
        tapRow(main, 0, R.id.edit)
        val form = next(main)
        waitFor { form.view<TextView>(R.id.type).text.toString().takeIf { it == "美甲" } }
        assertEquals("足部护理", form.view<TextView>(R.id.title_tv).text.toString())
        val details = form.view<RecyclerView>(R.id.recycler01)
        // One existing detail photo is deleted before new ones are added.
        tap(item(details, 0)!!.findViewById(R.id.delete))
        pickPhotos(form, R.id.recycler, file("cover3"))
        pickPhotos(form, R.id.recycler01, file("detail2"))
        // The newly picked photo's tile, now at position 0, carries a visible delete button.
        assertEquals(View.VISIBLE, item(details, 0)!!.findViewById<View>(R.id.delete).visibility)
        type(form.view(R.id.price), "78")
        submit(form, main)
        waitFor { rows(main)?.firstOrNull()?.takeIf { it.contains("¥78") } }
        val service = service("足部护理")!!
        // The existing cover stays as its server address and is not uploaded again, and the new
        // cover follows as an upload.
        assertEquals(listOf("http://backend.example/files/service3.png", "cover3"), photos(service, "photo"))
        assertEquals(listOf("detail2"), photos(service, "photos"))
    }

    @Test
    fun takingAServiceOffTheShelfAndPuttingItBackMovesItBetweenTheTabs() {
        val main = services()
        val list = main.view<RecyclerView>(R.id.recycler1)
        // A smooth scroll with two seconds of looper time reaches the end of the list, so the list
        // asks for its second page.
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { rows(main)?.takeIf { it.size == 7 } } // the second page comes as the list reaches its end
        // Tapping into on the first listed row opens a dialog asking whether to take the service
        // off the shelf.
        tapRow(main, 0, R.id.into)
        assertEquals("您确定要下架该服务？", dialog().view<TextView>(R.id.dialog_tv).text.toString())
        tap(dialog().view(R.id.dialog_sure))
        waitFor { rows(main)?.takeIf { !it.first().contains("日式纯色美甲") } }
        assertEquals("下架成功", toast())
        unlisted(main)
        assertTrue(rows(main)!!.first().contains("日式纯色美甲"))
        // On the unlisted tab the same button puts the service back on sale, which leaves status 1
        // in the backend.
        tapRow(main, 0, R.id.into)
        tap(dialog().view(R.id.dialog_sure))
        waitFor { rows(main)?.takeIf { it.none { row -> row.contains("日式纯色美甲") } } }
        assertEquals("1", service("日式纯色美甲")!!.getString("status"))
    }

    @Test
    fun deletingAnUnlistedServiceRemovesIt() {
        val main = services(1)
        // Row 2 of the unlisted tab is the card service checked below, and deleting it leaves two
        // rows out of three.
        tapRow(main, 2, R.id.delete)
        assertEquals("删除服务", dialog().view<TextView>(R.id.dialog_title).text.toString())
        tap(dialog().view(R.id.dialog_sure))
        waitFor { rows(main)?.takeIf { it.size == 2 } }
        assertEquals("删除成功", toast())
        assertEquals(null, service("睫毛护理次卡"))
    }

    @Test
    fun theDetailPageShowsPhotosPricesAndShop() {
        val main = services()
        tap(item(main.view(R.id.recycler1), 2)!!)
        val page = next(main)
        // The page's ll_layout turning visible is taken as its data having loaded.
        waitFor { page.view<View>(R.id.ll_layout).takeIf { it.visibility == View.VISIBLE } }
        // The first seven texts of the whole window, in layout order, are the title bar, the
        // service title, the two prices, the quantity, the shop name and the service count.
        assertEquals(listOf("服务详情", "秒杀·手部护理", "¥88.00", "39.00", "数量：20", "林师傅美甲工作室", "全部服务：7(项)"),
            texts(page.window.decorView).take(7))
        assertEquals(1, page.view<BGABanner>(R.id.banner).itemCount)
        tap(item(page.view(R.id.recycler01), 0)!!.findViewById(R.id.photo))
        // Tapping a detail photo opens the picture preview.
        assertEquals(PictureExternalPreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        tap(page.view(R.id.rl_user))
        assertEquals(My_InfoActivity::class.java.name, shadowOf(page).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun theFormsAskForWhatIsMissingAndPublishNothing() {
        val main = services()
        val form = newService(main, R.id.one)
        // check taps sure and reads the toast at once, so each validation message must be shown
        // without waiting.
        fun check(expected: String) {
            tap(form.view(R.id.sure))
            assertEquals(expected, toast())
        }
        check("请输入服务标题")
        type(form.view(R.id.title_tv), "手部护理")
        check("请选择上传照片")
        pickPhotos(form, R.id.recycler, file("cover1"))
        type(form.view(R.id.price), "100")
        type(form.view(R.id.price1), "100")
        // Equal prices are rejected, because the offer price must be strictly lower than the
        // original.
        check("优惠价格必须小于原价价格")
        type(form.view(R.id.price), "80")
        check("请选择服务所属分类")
        // The form's back button, then back(form), returns to the kind selection so a flash sale
        // can be tried.
        tap(form.view(R.id.back))
        val select = back(form)
        tap(select.view(R.id.two))
        val flash = next(select)
        fillCommon(flash, "秒杀·修眉")
        type(flash.view(R.id.price), "29")
        type(flash.view(R.id.price1), "59")
        type(flash.view(R.id.numbers), "15")
        tap(flash.view(R.id.sure))
        // Everything but the slot is filled in, so only the missing slot is reported.
        assertEquals("请选择秒杀时间", toast())
        // The backend must still hold 10 services, so none of the rejected forms posted anything.
        assertEquals(10, backend.rows("services").size)
    }
}
