/*
 * Tests the wallet, the coin account and bank cards through Presenter against one seeded account
 * holding a balance of 1580.00 and 2600 coins. Bills are paged five at a time, and each change is
 * checked by reading the lists and balances again.
 */
package com.lordevia.technician.present

import com.lordevia.technician.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Test

class MoneyRequestTest : BackendTest() {

    private fun wallet(p: String = "1") = result("余额") { my_wallet(context, p, false) }

    private fun coins(p: String = "1") = result("谜币") { my_money(context, p, false) }

    @Test
    fun walletShowsBalanceDefaultCardAndBillsPaged() {
        val first = wallet()
        assertEquals("1580.00", first.text)
        assertEquals("招商银行" to "6789", first.bank!!.bank_name to first.bank!!.weihao)
        assertEquals(listOf("7", "6", "5", "4", "3"), first.billList!!.map { it.id })
        assertEquals("-" to "500.00", first.billList!![1].type to first.billList!![1].money)
        // Seven bills in all: five on page 1, two on page 2, none on page 3.
        assertEquals(2, wallet("2").billList!!.size)
        assertEquals(0, wallet("3").billList!!.size)
    }

    @Test
    fun withdrawalLowersTheBalanceAndAddsABill() {
        assertEquals("提现申请已提交", result("提现") { my_cash(context, "2", "500", false) }.msg)
        val after = wallet()
        // 1580.00 less the 500 withdrawn gives 1080.00, and the new bill comes first.
        assertEquals("1080.00", after.text)
        assertEquals(listOf("-", "500.00", "提现到招商银行（尾号6789）"), after.billList!![0].run { listOf(type, money, content) })
        assertEquals("余额不足", toast("提现") { my_cash(context, "2", "2000", false) })
    }

    @Test
    fun convertingMovesCoinsToTheBalance() {
        assertEquals("2600", coins().text)
        assertEquals(2, coins("2").billList!!.size)
        result("谜币转出") { my_convert(context, "100", false) }
        val after = coins()
        assertEquals("2500" to "100", after.text to after.billList!![0].money)
        // The new coin bill takes the top slot and pushes one more onto page 2, from 2 to 3.
        assertEquals(3, coins("2").billList!!.size)
        // Converting 100 coins adds 100 to the balance, 1580.00 to 1680.00, as a + bill.
        assertEquals("1680.00" to "+", wallet().run { text to billList!![0].type })
        assertEquals("谜币不足", toast("谜币转出") { my_convert(context, "3000", false) })
    }

    @Test
    fun bankCardsAddedAndDeleted() {
        assertEquals(listOf("2", "1"), result("列表") { bank(context, false) }.bankList!!.map { it.bank_id })
        assertEquals("银行卡号格式不正确", toast("添加") { bank_add(context, "", "林小美", "62258801", "建设银行", "13800000001", false) })
        result("添加") { bank_add(context, "", "林小美", "6217000011112222333", "建设银行", "13800000001", false) }
        val cards = result("列表") { bank(context, false) }.bankList!!
        assertEquals(listOf("3:建设银行", "2:招商银行", "1:中国工商银行"), cards.map { it.bank_id + ":" + it.bank_name })
        // The new card's number ends in 2333, and the wallet now shows that card.
        assertEquals("2333", wallet().bank!!.weihao)
        result("删除") { bank_delete(context, 0, "3", false) }
        assertEquals(listOf("2", "1"), result("列表") { bank(context, false) }.bankList!!.map { it.bank_id })
    }
}
