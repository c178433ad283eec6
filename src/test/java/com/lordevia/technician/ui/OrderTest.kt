/*
 * Drives the order screens under Robolectric against AppTest's fake backend, checking both what
 * the screens show and the rows the backend then holds. The helpers chain into one path. orders
 * picks a status tab and waits for an order's row, and open taps that row and waits for the
 * detail's layout. confirm taps a dialog or form button, waits for the expected toast and backs
 * out of the finished screen. moveOn composes these to walk one order from one status tab to the
 * next. Rows are found by order-number text read from the backend, so sn must be read before a
 * delete removes the order.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.lordevia.technician.AppTest
import com.lordevia.technician.R
import com.lordevia.technician.settle
import com.lordevia.technician.back
import com.lordevia.technician.dialog
import com.lordevia.technician.next
import com.lordevia.technician.tap
import com.lordevia.technician.texts
import com.lordevia.technician.toast
import com.lordevia.technician.type
import com.lordevia.technician.view
import com.lordevia.technician.waitFor
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OrderTest : AppTest() {

    /** What a row of a list shows for the order with this id. */
    private fun sn(id: String) = "订单编号：" + backend.rows("orders").single { it.getString("order_id") == id }.getString("order_sn")

    /** The orders tab on its tab at index (全部, 待服务, 服务中, 已完成), once it shows the order with this id. */
    private fun orders(main: MainActivity, tab: Int, id: String): RecyclerView {
        // Going through tab_one and settling first puts MainActivity on the orders page, so the
        // TabLayout selected next is the one on that page.
        tap(main.view(R.id.tab_one))
        settle()
        main.view<TabLayout>(R.id.tablayout).getTabAt(tab)!!.select()
        // The expected text comes from the backend rows, so single throws here if no order, or
        // more than one, has this id.
        val sn = sn(id)
        // The lambda yields null until the row is found, because the list may not hold it yet
        // after the tab change. The RecyclerView itself is returned so callers can later check
        // that the row has gone.
        return waitFor { main.view<RecyclerView>(R.id.recycler).takeIf { row(it, sn) != null } }
    }

    /** The row of a list that holds text, scrolled to as a person does, if any. */
    private fun row(list: RecyclerView, text: String): View? {
        // Advancing the paused main looper by a second lets pending layout and adapter updates run
        // before itemCount is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        for (position in 0 until list.adapter!!.itemCount) {
            // Only attached children can be searched, so each position is scrolled into view in
            // turn and given 100 ms of looper time to lay out. The first child whose texts include
            // the text is returned at once.
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }?.let { return it }
        }
        // Null, once every position has been tried, is what callers assert to show that a row has
        // left the list.
        return null
    }

    /** Opens the order's detail from its row, once it has loaded. */
    private fun open(from: Activity, list: RecyclerView, id: String): Activity {
        // The non-null assertion fails the test here if the order's row is not in the list.
        tap(row(list, sn(id))!!)
        return loaded(next(from))
    }

    private fun loaded(detail: Activity): Activity {
        // ll_layout turning visible is what these checks treat as the detail having loaded;
        // reading its TextViews earlier could see unfilled fields.
        waitFor { detail.view<View>(R.id.ll_layout).takeIf { it.visibility == View.VISIBLE } }
        return detail
    }

    private fun text(screen: Activity, id: Int) = screen.view<TextView>(id).text.toString()

    /**
     * Reads the status straight from the backend, so a test can show that a rejected action left
     * the order unchanged.
     */
    private fun status(id: String) = backend.rows("orders").single { it.getString("order_id") == id }.getString("order_status")

    /** Confirms the screen's dialog or form with sure, and hands its result back once it has ended with msg. */
    private fun confirm(screen: Activity, msg: String, sure: View = dialog().view(R.id.dialog_sure)) {
        // The default for sure calls dialog() when confirm is entered, so a dialog must already be
        // showing; forms pass their own button instead.
        tap(sure)
        waitFor { toast()?.takeIf { it == msg } }
        // The screen must already be finishing when the toast appears. back then hands control to
        // the screen that opened it, so later lookups act there.
        assertTrue(screen.isFinishing)
        back(screen)
    }

    /** Scrolls the list to its end as a person does, which asks for the next page. */
    private fun loadMore(list: SwipeRecyclerView) {
        // Scrolling to the last item and then sending a drag, a one-pixel scroll and an idle state
        // gives the list the same callback sequence a touch scroll would.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING)
        list.onScrolled(0, 1)
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
    }

    /** The screen, once loaded, that a button of the order's card opens. */
    private fun fromCard(main: MainActivity, title: String, button: Int): Activity {
        // card waits for the row on the incoming-orders list, and button is looked up inside that
        // row's view, not the activity's.
        tap(card(main, title).findViewById(button))
        return loaded(next(main))
    }

    /** The screen that the entry button on the tab opens. */
    private fun entry(main: MainActivity, tab: Int, button: Int): Activity {
        // Tapping the bottom tab first makes the button belong to the page now shown. Unlike
        // fromCard, this does not wait for the opened screen to load.
        tap(main.view(tab))
        tap(main.view(button))
        return next(main)
    }

    /** The incoming-orders tab's card for the order with this title. */
    private fun card(main: MainActivity, title: String): View =
        waitFor { row(main.view(R.id.recycler_three), title) }

    /**
     * Takes the order on its tab at from through the detail's into button (showing button), answering its dialog,
     * and gives the detail that the tab at to then opens, once the first list has dropped the row.
     */
    private fun moveOn(main: MainActivity, from: Int, id: String, button: String, msg: String, to: Int, answer: () -> Unit = {}): Activity {
        val list = orders(main, from, id)
        val detail = open(main, list, id)
        // Checking the label first shows that the order is in the status that offers this action
        // before it is tapped.
        assertEquals(button, text(detail, R.id.into))
        tap(detail.view(R.id.into))
        // answer runs while the dialog opened by into is up, for example to type the customer's
        // code, and before confirm taps its sure button.
        answer()
        confirm(detail, msg)
        // The old list is checked after confirm has backed out, so the row must already be gone
        // once MainActivity is back in front.
        assertEquals(null, row(list, sn(id)))
        // The same MainActivity is switched to the target tab, and the order is opened again so
        // its updated detail is returned.
        return open(main, orders(main, to, id), id)
    }

    @Test
    fun acceptingAnOrderMovesItToTheWaitingTab() {
        // Order 14 is taken from tab 0 (all orders) and must then open from tab 1, showing the
        // waiting state.
        assertEquals("待服务", text(moveOn(openMain(), 0, "14", "确认接单", "接单成功", 1), R.id.state))
    }

    @Test
    fun theCustomersCodeStartsTheService() {
        // The lambda types the code into the dialog's info field before confirm taps sure. With
        // 000000 instead, theDetailsDialogsAskForTheCodeAndAReason gets an error toast.
        val detail = moveOn(openMain(), 1, "11", "开始服务", "服务已开始", 2) { type(dialog().view(R.id.dialog_info), "246810") }
        assertEquals("服务中", text(detail, R.id.state))
    }

    @Test
    fun endingTheServiceFinishesTheOrder() {
        assertEquals("已完成", text(moveOn(openMain(), 2, "9", "结束服务", "服务已完成", 3), R.id.state))
    }

    @Test
    fun cancellingWithAReasonShowsTheReasonAfterwards() {
        val main = openMain()
        val waiting = orders(main, 1, "11")
        val detail = open(main, waiting, "11")
        tap(detail.view(R.id.refuse))
        // For order 11, the cancel dialog shows the amount 20.00 before any reason is picked.
        assertEquals("20.00", dialog().view<TextView>(R.id.dialog_price).text.toString())
        val reasons = dialog().view<RecyclerView>(R.id.recycler)
        // The reasons are rows of the dialog's own RecyclerView, so row can search it like any
        // other list.
        tap(row(reasons, "客户地址有误")!!)
        confirm(detail, "订单已取消")
        assertEquals(null, row(waiting, sn("11")))
        // The cancelled order is looked for on tab 0, since the other three tabs cover waiting, in
        // service and finished.
        val cancelled = open(main, orders(main, 0, "11"), "11")
        assertEquals("已取消", text(cancelled, R.id.state))
        assertEquals("取消理由：客户地址有误", text(cancelled, R.id.reason))
    }

    @Test
    fun deletingAFinishedOrderTakesItAway() {
        val main = openMain()
        val done = orders(main, 3, "8")
        // The order number is read before the delete, because sn looks the order up in the backend
        // and would throw once order 8 is gone.
        val sn = sn("8")
        val detail = open(main, done, "8")
        assertEquals("删除订单", text(detail, R.id.into))
        tap(detail.view(R.id.into))
        confirm(detail, "删除成功")
        assertEquals(null, row(done, sn))
        // Besides the list, the backend itself must no longer hold any order 8.
        assertTrue(backend.rows("orders").none { it.getString("order_id") == "8" })
    }

    @Test
    fun refusingFromTheCardTakesTheOrderOffTheCards() {
        val main = openMain()
        val refuse = fromCard(main, "秒杀·手部护理", R.id.no)
        type(refuse.view(R.id.info), "时间冲突")
        // The refuse form has its own sure button, so it replaces the dialog default.
        confirm(refuse, "已拒单", refuse.view(R.id.sure))
        // numbers2 dropping to 2 is taken as the sign that the cards have reloaded after the
        // refusal.
        waitFor { main.view<TextView>(R.id.numbers2).text.toString().takeIf { it == "2" } }
        assertEquals(null, row(main.view(R.id.recycler_three), "秒杀·手部护理"))
        // Order 13 is the order behind this card title, and its refuse_content must hold the typed
        // reason.
        assertEquals("时间冲突", backend.rows("orders").single { it.getString("order_id") == "13" }.getString("refuse_content"))
    }

    @Test
    fun refusingFromTheDetailClosesItAndTheCardsReload() {
        val main = openMain()
        val detail = fromCard(main, "日式纯色美甲", R.id.yes)
        tap(detail.view(R.id.refuse))
        // The detail opens a refuse form on top of itself. After confirm backs out of the form,
        // the detail must be finishing too, and it is backed out of in turn.
        val refuse = loaded(next(detail))
        type(refuse.view(R.id.info), "不在服务范围")
        confirm(refuse, "已拒单", refuse.view(R.id.sure))
        assertTrue(detail.isFinishing)
        back(detail)
        waitFor { main.view<TextView>(R.id.numbers2).text.toString().takeIf { it == "2" } }
        // After this refusal the backend must hold status 9 for order 14; compare the status 1
        // kept in refusingAsksForAReason.
        assertEquals("9", status("14"))
    }

    @Test
    fun theCardCallsAndNavigatesToTheCustomer() {
        val main = openMain()
        val card = card(main, "日式纯色美甲")
        tap(card.findViewById(R.id.ll_mobile))
        // nextStartedActivity takes the next intent the activity started, so each check consumes
        // one launch.
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CALL to "tel:13900000101", call.action to call.dataString)
        // Installing a package lets the address tap find a map app and start its scheme URI. The
        // expected URI carries the order's coordinates and the URI-encoded address.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        tap(card.findViewById(R.id.ll_addr))
        assertEquals("baidumap://map/direction?destination=latlng:39.91,116.47|name:${Uri.encode("建国路14号院5号楼")}&mode=driving",
            shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun theDetailNavigatesAndOpensTheChatWithTheCustomer() {
        val main = openMain()
        val detail = open(main, orders(main, 0, "14"), "14")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        tap(detail.view(R.id.map))
        assertEquals("amapuri://route/plan/?dlat=39.91&dlon=116.47&dname=${Uri.encode("北京市北京市朝阳区建国路14号院5号楼")}&dev=0&t=0",
            shadowOf(detail).nextStartedActivity.dataString)
        tap(detail.view(R.id.call))
        val started = shadowOf(detail).nextStartedActivity
        // The started intent is resolved through the package manager to the chat activity. That
        // activity is then built from the same intent to check that its title shows the customer's
        // name.
        assertEquals(ConversationActivity::class.java.name, app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, started).setup().get()
        assertEquals("王芳", text(chat, R.id.title))
    }

    @Test
    fun theAlarmDialsTheEmergencyNumber() {
        // entry opens the screen behind the call button on tab_one without waiting for any load.
        val alarm = entry(openMain(), R.id.tab_one, R.id.call)
        assertEquals("安全报警", text(alarm, R.id.title))
        tap(alarm.view(R.id.call))
        val call = shadowOf(alarm).nextStartedActivity
        assertEquals(Intent.ACTION_CALL to "tel:110", call.action to call.dataString)
    }

    @Test
    fun theFinishedOrdersPageToTheirEnd() {
        val history = entry(openMain(), R.id.tab_four, R.id.my_order)
        assertEquals("已成交订单", text(history, R.id.title))
        val list = history.view<SwipeRecyclerView>(R.id.recycler)
        // The first page holds five finished orders and a second load adds one more. A third load
        // only brings the end-of-list text, so the count stays at six.
        waitFor { list.originAdapter?.itemCount?.takeIf { it == 5 } }
        loadMore(list)
        waitFor { list.originAdapter.itemCount.takeIf { it == 6 } }
        loadMore(list)
        waitFor { row(list, "没有更多数据了") }
        assertEquals(6, list.originAdapter.itemCount)
        // Order 3 only arrives with a later page, so finding its row shows that the pages were
        // appended.
        assertTrue(row(list, sn("3")) != null)
    }

    @Test
    fun theOrdersTabPagesAndRefreshStartsAgain() {
        val main = openMain()
        // The orders list is a SwipeRecyclerView, which provides originAdapter and the load-more
        // steps.
        val list = orders(main, 0, "14") as SwipeRecyclerView
        loadMore(list)
        // Two pages of five make ten items.
        waitFor { list.originAdapter.itemCount.takeIf { it == 10 } }
        // a pull down ends, as SwipeRefreshLayout does, in the listener the screen set
        val refresh = main.view<SwipeRefreshLayout>(R.id.refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as
            SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Going back to five rather than fifteen shows that the refresh replaces the list with its
        // first page.
        waitFor { list.originAdapter.itemCount.takeIf { it == 5 } }
    }

    @Test
    fun theDetailsDialogsAskForTheCodeAndAReason() {
        val main = openMain()
        val detail = open(main, orders(main, 1, "11"), "11")
        tap(detail.view(R.id.into))
        // Sure with an empty code toasts at once and leaves the dialog up.
        tap(dialog().view(R.id.dialog_sure))
        assertEquals("请输入服务验证码", toast())
        assertTrue(dialog().isShowing)
        type(dialog().view(R.id.dialog_info), "000000")
        tap(dialog().view(R.id.dialog_sure))
        // The wrong-code toast comes later than the empty-code one, so it is waited for rather
        // than read at once.
        waitFor { toast()?.takeIf { it == "服务验证码错误" } }
        tap(detail.view(R.id.refuse))
        tap(dialog().view(R.id.dialog_sure))
        assertEquals("请选择取消订单原因", toast())
        assertTrue(dialog().isShowing)
        assertFalse(detail.isFinishing)
        // Status 2 unchanged shows that neither failed dialog altered order 11.
        assertEquals("2", status("11"))
    }

    @Test
    fun refusingAsksForAReason() {
        val main = openMain()
        val refuse = fromCard(main, "日式纯色美甲", R.id.no)
        // Sure with no reason typed must keep the form open and leave order 14 at status 1.
        tap(refuse.view(R.id.sure))
        assertEquals("请输入拒接接单理由", toast())
        assertFalse(refuse.isFinishing)
        assertEquals("1", status("14"))
    }
}
