/*
 * Tests the wallet, withdrawal, bank card and coin conversion screens for account 13800000001,
 * each reached from the me tab. Accepted actions are checked on screen, in the parent screens that
 * reload when a child closes, and in the backend. Refused ones compare state() before and after to
 * show that nothing changed. row scrolls a list and moves the main looper's clock until a holder
 * is laid out. dragToEnd imitates a finished drag so that paged lists ask for their next page.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MoneyTest : AppTest() {

    private fun text(screen: Activity, id: Int) = screen.view<TextView>(id).text.toString()

    private fun account() = backend.rows("accounts").single { it.getString("mobile") == "13800000001" }

    /** What the backend keeps that a mistake must leave alone: balance, coins, bills, coin records, cards. */
    private fun state() = listOf(account().getString("money"), account().getString("mb")) +
        listOf("bills", "coins", "banks").map { backend.rows(it).size.toString() }

    /** Opens the row id of the me tab and gives its screen once it has loaded. */
    private fun fromMe(main: MainActivity, id: Int): Activity {
        tap(main.view(R.id.tab_four))
        tap(main.view(id))
        // The screen is handed back only after loaded has seen its layout appear.
        return next(main).also { loaded(it) }
    }

    /**
     * A visible ll_layout is taken as the sign that the screen's data has come.
     */
    private fun loaded(screen: Activity) = waitFor { screen.view<View>(R.id.ll_layout).takeIf { it.visibility == View.VISIBLE } }

    /**
     * originAdapter counts data rows only. After the last page, row 7 holds the end footer, yet
     * this count stays 7.
     */
    private fun bills(screen: Activity) = screen.view<SwipeRecyclerView>(R.id.recycler).originAdapter!!.itemCount

    /** Row i of a list, scrolled into sight, once it is laid out. */
    private fun row(screen: Activity, i: Int): View = screen.view<RecyclerView>(R.id.recycler).let { list ->
        settle()
        waitFor {
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.findViewHolderForAdapterPosition(i)?.itemView
        }
    }

    /** Drags the list to its end and lets go, as a person does, so that it asks for the next page. */
    private fun dragToEnd(screen: Activity) {
        val list = screen.view<SwipeRecyclerView>(R.id.recycler)
        // The scroll state changes are sent by hand around the jump to the last row, as at the
        // start and end of a drag.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
    }

    /** Keys text in one character at a time, so that the field's filters see what is already there. */
    private fun keys(field: EditText, text: String) = text.forEach { field.text.append(it) }

    private fun withdrawal(): Activity {
        val wallet = fromMe(openMain(), R.id.my_prices)
        tap(wallet.view(R.id.cash))
        return next(wallet)
    }

    /** The withdrawal's card list, loaded. */
    private fun cards(cash: Activity): Activity {
        tap(cash.view(R.id.ll_bank))
        // Row 0 is awaited so the card list is loaded before a row is tapped.
        return next(cash).also { row(it, 0) }
    }

    @Test
    fun theWalletShowsBalanceCardAndBillsPagedToTheirEndAndABillOpens() {
        val wallet = fromMe(openMain(), R.id.my_prices)
        assertEquals("1580.00", text(wallet, R.id.prices))
        // The wallet's card line shows the bank and the last four digits.
        assertEquals("招商银行 (尾号6789)", text(wallet, R.id.bank_info))
        assertEquals(5, bills(wallet))
        // The first page has 5 bills, and one drag adds 2 to make 7. The next drag finds no more,
        // and row 7 is the end footer.
        dragToEnd(wallet)
        waitFor { bills(wallet).takeIf { it == 7 } }
        dragToEnd(wallet)
        waitFor { texts(row(wallet, 7)).takeIf { it == listOf("没有更多数据了") } }
        assertEquals(7, bills(wallet))
        tap(row(wallet, 6))
        val bill = next(wallet)
        // The detail for row 6 shows title, amount, time and order id.
        assertEquals(listOf("订单收入（TS2026112800009）", "+88.00", "2026-12-04 18:00", "1"),
            listOf(R.id.title_tv, R.id.price, R.id.time, R.id.order_id).map { text(bill, it) })
    }

    @Test
    fun aWithdrawalToAPickedCardLowersTheBalanceAndAddsABill() {
        val cash = withdrawal()
        val cards = cards(cash)
        tap(row(cards, 1))
        back(cards)
        // Row 1 of the card list is picked, and the withdrawal shows its masked number.
        assertEquals("中国工商银行(622202**********3445)", text(cash, R.id.bank))
        keys(cash.view(R.id.price), "150.255")
        assertEquals("150.25", text(cash, R.id.price))
        tap(cash.view(R.id.sure))
        waitFor { cash.isFinishing.takeIf { it } }
        val wallet = back(cash)
        // 1580.00 minus 150.25 gives 1429.75 once the wallet reloads.
        waitFor { text(wallet, R.id.prices).takeIf { it == "1429.75" } }
        // The new bill is row 0. Its first text names the card and its last is the amount.
        assertEquals("提现到中国工商银行（尾号3445）" to "-150.25", texts(row(wallet, 0)).let { it.first() to it.last() })
    }

    @Test
    fun theWithdrawalRefusesNoCardAnEmptyAmountOneOutOfRangeOrOverTheBalance() {
        val before = state()
        val cash = withdrawal()
        // The checks run in this order: card, empty amount, below 100, above 2000, then the
        // 1580.00 balance, which 1600 exceeds. A card is picked after the first message so the
        // later checks can be reached.
        for ((amount, message) in listOf("" to "请选择提现银行卡", "" to "请输入提现金额", "99.99" to "单笔提现不低于100元",
            "2000.01" to "单笔提现不高于2000元", "1600" to "您当前余额不足")) {
            type(cash.view(R.id.price), amount)
            tap(cash.view(R.id.sure))
            assertEquals(message, toast())
            if (message == "请选择提现银行卡") {
                val cards = cards(cash)
                tap(row(cards, 0))
                back(cards)
            }
        }
        // with two decimals typed, the whole part still takes a digit
        type(cash.view(R.id.price), "12.34")
        cash.view<EditText>(R.id.price).text.insert(0, "1")
        assertEquals("112.34", text(cash, R.id.price))
        // all fills in the whole balance, 1580.00.
        tap(cash.view(R.id.all))
        assertEquals("1580.00", text(cash, R.id.price))
        assertFalse(cash.isFinishing)
        // None of the refusals touched balances, bills, coin records or cards.
        assertEquals(before, state())
    }

    @Test
    fun cardsAddedAndDeletedFromTheWalletShowInItsCardLine() {
        val wallet = fromMe(openMain(), R.id.my_prices)
        tap(wallet.view(R.id.bank))
        val cards = next(wallet)
        // Two cards are added in turn, and the later one is listed first.
        for ((number, bank) in listOf("6217000011112222337" to "建设银行", "6228480012345678903" to "农业银行")) {
            tap(cards.view(R.id.bank_add))
            val add = next(cards)
            for ((id, value) in listOf(R.id.name to "林小美", R.id.card to number, R.id.bank to bank, R.id.mobile to "13800000001"))
                type(add.view(id), value)
            tap(add.view(R.id.sure))
            waitFor { add.isFinishing.takeIf { it } }
            back(add)
        }
        waitFor { texts(row(cards, 0)).takeIf { it.first() == "农业银行" } }
        // Row 1 is the card added first. Deleting it leaves the backend with three cards, newest
        // first.
        tap(row(cards, 1).findViewById(R.id.delete))
        tap(dialog().view(R.id.dialog_sure))
        waitFor { toast().takeIf { it == "删除成功" } }
        assertEquals(listOf("农业银行", "招商银行", "中国工商银行"), backend.rows("banks").map { it.getString("bank_name") })
        // The card number is shown with its first six and last four digits.
        assertEquals(listOf("农业银行", "林小美", "622848**********8903"), texts(row(cards, 0)).take(3))
        tap(cards.view(R.id.back))
        back(cards)
        // Back on the wallet, the card line shows the newest card.
        waitFor { text(wallet, R.id.bank_info).takeIf { it == "农业银行 (尾号8903)" } }
    }

    @Test
    fun afterACardIsDeletedFromTheWithdrawalsListTheWithdrawalStillHasNoCard() {
        val cash = withdrawal()
        val cards = cards(cash)
        // Deleting the only card the withdrawal could use does not pick another, so the bank field
        // stays empty.
        tap(row(cards, 0).findViewById(R.id.delete))
        tap(dialog().view(R.id.dialog_sure))
        waitFor { toast().takeIf { it == "删除成功" } }
        tap(cards.view(R.id.back))
        back(cards)
        assertEquals("", text(cash, R.id.bank))
        tap(cash.view(R.id.sure))
        assertEquals("请选择提现银行卡", toast())
    }

    @Test
    fun aNewCardNeedsHolderAValidNumberBankAndAValidPhone() {
        val before = state()
        val main = openMain()
        tap(main.view(R.id.tab_four))
        tap(main.view(R.id.my_bank))
        val cards = next(main)
        tap(cards.view(R.id.bank_add))
        val add = next(cards)
        // Each step fills one more field and expects the next message. null as the first step
        // fills nothing. The two card numbers differ only in their last digit, and the 10-digit
        // phone is refused.
        for ((fill, message) in listOf(null to "请输入持卡人姓名", (R.id.name to "林小美") to "请输入卡号",
            (R.id.card to "6217000011112222338") to "请输入正确的银行卡卡号", (R.id.card to "6217000011112222337") to "请输入银行名称",
            (R.id.bank to "建设银行") to "请输入银行预留手机号", (R.id.mobile to "1380000000") to "请输入正确的手机号")) {
            fill?.let { (id, value) -> type(add.view(id), value) }
            tap(add.view(R.id.sure))
            assertEquals(message, toast())
        }
        assertFalse(add.isFinishing)
        assertEquals(before, state())
    }

    @Test
    fun convertingCoinsChangesBothBalances() {
        val main = openMain()
        val coins = fromMe(main, R.id.my_reward)
        assertEquals("2600", text(coins, R.id.prices))
        dragToEnd(coins)
        // Coin records page like bills and reach 7 after one drag.
        waitFor { bills(coins).takeIf { it == 7 } }
        tap(coins.view(R.id.move))
        val move = next(coins)
        assertEquals("2600个", text(move, R.id.numbers))
        type(move.view(R.id.number), "100")
        tap(move.view(R.id.sure))
        waitFor { move.isFinishing.takeIf { it } }
        back(move)
        // 2600 minus 100 leaves 2500 coins.
        waitFor { text(coins, R.id.prices).takeIf { it == "2500" } }
        assertEquals(listOf("转出到余额", "-100"), texts(row(coins, 0)).let { listOf(it.first(), it.last()) })
        back(coins)
        // The main screen reloads when the coins screen closes. Its balance rises from 1580.00 to
        // 1680.00, so 100 coins added 100.00.
        waitFor { text(main, R.id.reward_number).takeIf { it == "2500" } }
        assertEquals("1680.00", text(main, R.id.prices))
    }

    @Test
    fun convertingRefusesAnEmptyAmountOneOutOfRangeOrOverTheBalance() {
        // With 150 coins, 200 passes the range checks and fails only on the balance.
        account().put("mb", "150")
        val before = state()
        val coins = fromMe(openMain(), R.id.my_reward)
        tap(coins.view(R.id.move))
        val move = next(coins)
        for ((amount, message) in listOf("" to "请输入转出谜币数量", "2001" to "单笔转出到余额不得超过2000个",
            "99999999999" to "单笔转出到余额不得超过2000个", "99" to "单笔转出到余额不得少于100个", "200" to "您当前余额不足")) {
            type(move.view(R.id.number), amount)
            tap(move.view(R.id.sure))
            assertEquals(message, toast())
        }
        assertFalse(move.isFinishing)
        assertEquals(before, state())
    }
}
