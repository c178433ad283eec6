/*
 * Tests for the screens reached from the me tab: cards sold and their buyers, invitations,
 * business data, messages, help and feedback. open() logs in and goes to a screen, rows() waits on
 * the list's own item count, and row() fetches a laid-out row to read or tap. Results are checked
 * against the views and against the backend's rows. Several tests blank the stored token so that
 * every signed backend route refuses with the login message, then restore it to show that the
 * screen can retry.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lordevia.technician.AppTest
import com.lordevia.technician.R
import com.lordevia.technician.settle
import com.lordevia.technician.back
import com.lordevia.technician.dialog
import com.lordevia.technician.next
import com.lordevia.technician.picked
import com.lordevia.technician.tap
import com.lordevia.technician.texts
import com.lordevia.technician.toast
import com.lordevia.technician.type
import com.lordevia.technician.view
import com.lordevia.technician.waitFor
import com.lordevia.technician.tools.SpUtils
import com.lordevia.technician.utils.Httputils
import com.luck.picture.lib.PictureSelectorActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.strings
import java.io.File
import java.time.Duration

/** Jobs 41 to 45 from the me tab: cards sold, invitations, business data, messages, help and feedback. */
class ToolsTest : AppTest() {

    /** From the app's start to the screen that the me tab's item opens. */
    private fun open(item: Int): Activity {
        // openMain leaves the app logged in on the tabs. The item is tapped on the fourth tab, and
        // next returns the activity that the tap started.
        val main = openMain()
        tap(main.view(R.id.tab_four))
        tap(main.view(item))
        return next(main)
    }

    /** Waits until the list holds count rows of its own (headers and footers apart). */
    private fun rows(list: RecyclerView, count: Int) =
        waitFor { (list as SwipeRecyclerView).originAdapter?.itemCount?.takeIf { it == count } }

    /** The row at position (of the list's adapter), scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        // Pending work settles first so that the rows being scrolled to have arrived.
        settle()
        list.scrollToPosition(position)
        // 100 ms of looper time lets the list lay out the scrolled-to row. Without it,
        // findViewHolderForAdapterPosition can return null and the !! throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Positions count whatever the wrapping adapter adds. That is why row(buyerList, 2) below
        // reads a row even though rows() counted only 2 items of the list's own.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(screen: Activity, id: Int) = screen.view<TextView>(id).text.toString()

    @Test
    fun theCardsSoldLeadToTheirBuyersAndAMembersUses() {
        val cards = open(R.id.my_card)
        val list = cards.view<RecyclerView>(R.id.recycler)
        rows(list, 3)
        // texts gives the row's texts in view order: name, price with uses, buyer count, link.
        assertEquals(listOf("美甲护理次卡", "¥300.00  (5次)", "2人", "查看"), texts(row(list, 0)))
        tap(row(list, 0).findViewById(R.id.into))
        val buyers = next(cards)
        val buyerList = buyers.view<RecyclerView>(R.id.recycler)
        rows(buyerList, 2)
        assertEquals(listOf("购卡会员-张伟", "购卡时间：2026-11-22 09:30", "3"), texts(row(buyerList, 2)))
        tap(row(buyerList, 2))
        val member = next(buyers)
        val uses = member.view<RecyclerView>(R.id.recycler)
        // This list is checked on its plain adapter, with no SwipeRecyclerView cast.
        waitFor { uses.adapter!!.itemCount.takeIf { it == 2 } }
        assertEquals(listOf("2026-12-06 09:00", "-1次"), texts(row(uses, 0)))
        assertEquals("购卡会员-张伟", text(member, R.id.name))
    }

    @Test
    fun theInviteCodeIsCopiedAndTheInviteesArePagedAndFilteredByKind() {
        val invites = open(R.id.my_invite)
        val list = invites.view<RecyclerView>(R.id.recycler)
        // The backend's paged() serves 5 rows a page, so 5 means the first page has arrived.
        rows(list, 5)
        assertEquals("LIN001", text(invites, R.id.info))
        assertEquals(listOf("王芳", "注册时间：2026-10-01 12:00"), listOf(text(invites, R.id.name), text(invites, R.id.time)))
        tap(invites.view(R.id.copy))
        assertEquals("复制成功", toast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("LIN001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // a later page that fails is asked for again on the next scroll
        val token = SpUtils.getInstance().getString("token", "")
        SpUtils.getInstance().save("token", "")
        // Scrolling to the end asks for page 2. That request fails on the missing token.
        list.smoothScrollToPosition(5)
        waitFor { toast().takeIf { it == "请先登录" } }
        SpUtils.getInstance().save("token", token)
        // The list goes back to the top so that the next scroll to the end triggers a load again.
        row(list, 0)
        list.smoothScrollToPosition(5)
        // Six rows means page 2 was asked for again and brought its single row.
        rows(list, 6)
        assertEquals("全部(6)", text(invites, R.id.numbers))
        tap(invites.view(R.id.ll_select))
        // The kind chooser is the latest popup window that the app showed.
        val kinds = shadowOf(app).latestPopupWindow
        assertEquals("商户(1)", kinds.contentView.findViewById<TextView>(R.id.two).text.toString())
        // Picking a kind closes the popup and reloads the list with only that kind: 5 rows here,
        // and 1 for the other kind below.
        tap(kinds.contentView.findViewById(R.id.three))
        assertFalse(kinds.isShowing)
        rows(list, 5)
        assertEquals("用户(5)", text(invites, R.id.numbers))
        assertEquals(listOf("购卡会员-赵敏", "注册时间：2026-12-15 12:00", "用户"), texts(row(list, 0)))
        tap(invites.view(R.id.ll_select))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.two))
        rows(list, 1)
        assertEquals("商户", texts(row(list, 0)).last())
    }

    @Test
    fun businessDataOpensItsPageWithTheStoredToken() {
        val charts = open(R.id.my_chart)
        assertEquals("经营数据", text(charts, R.id.title))
        // Each login gets a fresh random token, so it is read from the backend's account for the
        // test's phone, not built.
        val token = backend.rows("accounts").single { it.getString("mobile") == "13800000001" }.getString("token")
        // The backend's Business_data page finds the account by this token in the query.
        assertEquals(Httputils.my_chart + token, shadowOf(charts.view<WebView>(R.id.web)).lastLoadedUrl)
        // the page's scripts run, so nothing of it comes over plain http
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, charts.view<WebView>(R.id.web).settings.mixedContentMode)
    }

    @Test
    fun eachKindOfMessageOpensItsTargetAndIsThenShownRead() {
        val messages = open(R.id.my_message)
        val list = messages.view<RecyclerView>(R.id.recycler)
        val tabs = messages.view<TabLayout>(R.id.tablayout)
        rows(list, 5)
        tap(row(list, 0))
        val page = next(messages)
        assertEquals("详情", text(page, R.id.title))
        // The detail page is addressed by the message's xid.
        assertEquals("http://backend.example/mobile/index/message_detail?xid=6", shadowOf(page.view<WebView>(R.id.web)).lastLoadedUrl)
        tap(page.view(R.id.back))
        back(page)
        // After the return, the first row's status mark is hidden, which is how a read message
        // shows.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById<View>(R.id.status).visibility)
        tap(tabs.getTabAt(1)!!.view)
        rows(list, 3)
        tap(row(list, 0))
        val comments = next(messages)
        // A message of the second kind opens the comments screen, with the post id passed as a
        // string extra.
        assertEquals("6", comments.intent.getStringExtra("qz_id"))
        waitFor { comments.view<RecyclerView>(R.id.recycler).adapter!!.itemCount.takeIf { it > 2 } }
        // Opening the message also sets its server-side status to "1".
        assertEquals("1", backend.rows("messages").single { it.getString("xid") == "9" }.getString("status"))
        tap(tabs.getTabAt(2)!!.view)
        rows(list, 3)
        tap(row(list, 0))
        val order = next(messages)
        // The order message passes both the order id and the message's xid.
        assertEquals("14" to "12", order.intent.getStringExtra("order_id") to order.intent.getStringExtra("xid"))
        // The wait lasts until some text on the order screen holds the order number, that is,
        // until its details have loaded.
        waitFor { texts(order.window.decorView).takeIf { "TS202612200014" in it.joinToString() } }
    }

    @Test
    fun clearingDropsTheReadMessages() {
        val messages = open(R.id.my_message)
        val list = messages.view<RecyclerView>(R.id.recycler)
        rows(list, 5)
        // On this screen the add button clears. The dialog's confirm sends the request.
        tap(messages.view(R.id.add))
        tap(dialog().view(R.id.dialog_sure))
        // Of the 5 messages, 2 remain once the read ones are dropped.
        rows(list, 2)
        assertEquals("已清空已读消息", toast())
        assertEquals(listOf("系统维护通知", "12月20日凌晨2点至4点系统维护", "查看"), texts(row(list, 0)))
    }

    /** The help centre with its questions loaded. */
    private fun help(): Activity {
        val help = open(R.id.my_help)
        waitFor { help.view<RecyclerView>(R.id.recycler).adapter!!.itemCount.takeIf { it == 3 } }
        return help
    }

    @Test
    fun helpQuestionsOpenTheirPagesAndFeedbackGoesWithPhotos() {
        val help = help()
        val list = help.view<RecyclerView>(R.id.recycler)
        // The second question, at row 1, opens the help page with id 2.
        tap(row(list, 1))
        val page = next(help)
        assertEquals("问题详情", text(page, R.id.title))
        assertEquals("http://backend.example/mobile/index/help_detail?id=2", shadowOf(page.view<WebView>(R.id.web)).lastLoadedUrl)
        tap(help.view(R.id.add))
        val feedback = next(help)
        assertEquals("平台客服热线：400-800-1234", text(feedback, R.id.phone))
        val photos = feedback.view<RecyclerView>(R.id.recycler)
        Thread.sleep(800) // PictureSelector opens only 800 ms (of the real clock) after it last opened
        tap(row(photos, 0))
        // The photo cell starts the picker for a result; only its class is checked.
        val picker = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, picker.intent.component!!.className)
        // Each temp file holds its own name, so the uploaded bytes can be matched to the file
        // later.
        val shots = listOf("one", "two").map { File.createTempFile(it, ".png").apply { writeText(it) } }
        // picked builds the picker's result intent, and receiveResult delivers it to the feedback
        // screen.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, picked(*shots.toTypedArray()))
        // Two picked photos make the count 3, one more than the photos.
        assertEquals(3, photos.adapter!!.itemCount)
        type(feedback.view(R.id.info), "提现太慢")
        tap(feedback.view(R.id.submit))
        // The screen finishes only after a successful submit, so the wait lasts until isFinishing
        // is true.
        waitFor { feedback.isFinishing.takeIf { it } }
        assertEquals("感谢您的反馈", toast())
        val sent = backend.rows("feedback").single()
        assertEquals("提现太慢", sent.getString("details"))
        // Backend.save serves each file under /files/NAME. The URL's last segment is therefore the
        // key into backend.files, and the contents come back in the order the files were picked.
        assertEquals(listOf("one", "two"), sent.getJSONArray("photo").strings().map { String(backend.files[it.substringAfterLast('/')]!!) })
    }

    @Test
    fun anEmptyFeedbackIsNotSentAndAFailedOneCanBeSentAgain() {
        val help = help()
        tap(help.view(R.id.add))
        val feedback = next(help)
        // An empty description is refused with its message before any request is made.
        tap(feedback.view(R.id.submit))
        assertEquals("请描述反馈内容", toast())
        type(feedback.view(R.id.info), "提现太慢")
        val token = SpUtils.getInstance().getString("token", "")
        SpUtils.getInstance().save("token", "")
        tap(feedback.view(R.id.submit))
        waitFor { toast().takeIf { it == "请先登录" } }
        // After the refusal the button is still enabled, so the same feedback can be sent again.
        assertTrue(feedback.view<View>(R.id.submit).isEnabled)
        assertTrue(backend.rows("feedback").isEmpty())
        SpUtils.getInstance().save("token", token)
        tap(feedback.view(R.id.submit))
        waitFor { feedback.isFinishing.takeIf { it } }
        // Exactly one row shows that the refused attempt stored nothing and the retry stored one.
        assertEquals(1, backend.rows("feedback").size)
    }
}
