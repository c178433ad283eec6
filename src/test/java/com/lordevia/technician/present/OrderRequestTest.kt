/*
 * Runs the order flow through Presenter: paging the lists by status, the home summary, the detail,
 * then accept, start, end, refuse, cancel and delete. Orders 1 to 14 are seeded, highest id first
 * and five to a page, so page 1 holds 14 to 10, page 3 holds 4 to 1 and page 4 is empty. Every
 * action is checked by reading the lists or the detail again.
 */
package com.lordevia.technician.present

import com.lordevia.technician.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderRequestTest : BackendTest() {

    private fun ids(status: String, p: String) = result("列表") { order_lb(context, status, p, false) }.orderList!!.map { it.order_id }

    /**
     * Reads an order's status from its detail; used to follow order 14 through each step.
     */
    private fun status(id: String) = result("详情") { order_xq(context, id, "", false) }.order!!.order_status

    @Test
    fun listsPageByStatusUntilAnEmptyPage() {
        assertEquals(listOf("14", "13", "12", "11", "10"), ids("", "1"))
        assertEquals(listOf("4", "3", "2", "1"), ids("", "3"))
        assertEquals(emptyList<String>(), ids("", "4"))
        // 已完成 takes in status 5
        assertEquals(listOf("8", "7", "6", "5", "4"), ids("4", "1"))
        assertEquals(listOf("3"), ids("4", "2"))
        // Order 9 is the only one in status 3, which is why deleting it below is refused.
        assertEquals(listOf("9"), ids("3", "1"))
    }

    @Test
    fun homeShowsTheNewOrdersAndCounts() {
        val home = result("订单") { order_mi(context, false) }
        assertEquals("林师傅美甲工作室", home.technician!!.shop_name)
        assertEquals("3" to "11", home.technician!!.Pending to home.technician!!.Processed)
        assertEquals(listOf("14", "13", "12"), home.orderList!!.map { it.order_id })
        assertEquals("王芳" to "请准时到达", home.orderList!![0].name to home.orderList!![0].content)
    }

    @Test
    fun detailShowsTheCustomerAndTheCancelReason() {
        val detail = result("详情") { order_xq(context, "1", "", false) }
        val order = detail.order!!
        assertEquals(listOf("10", "联系不上客户", "20.00", "128.00"), listOf(order.order_status, order.cancel_content, order.refund_price, order.sum_price))
        assertEquals("102" to "李娜", detail.user!!.user_id to detail.user!!.name)
    }

    @Test
    fun acceptStartWithTheCustomersCodeEndAndDelete() {
        assertEquals("接单成功", result("接单") { order_agree(context, "14", false) }.msg)
        assertEquals("2", status("14"))
        // A wrong service code is refused and leaves the order at status 2, while 123456 moves it
        // to 3.
        assertEquals("服务验证码错误", toast("开始") { order_start(context, "14", "000000", false) })
        assertEquals("2", status("14"))
        result("开始") { order_start(context, "14", "123456", false) }
        assertEquals("3", status("14"))
        result("结束") { order_end(context, "14", false) }
        // Ending the order puts 14 at the head of the status 4 list.
        assertEquals("14", ids("4", "1")[0])
        assertEquals("进行中的订单不能删除", toast("删除") { order_delete(context, "9", false) })
        result("删除") { order_delete(context, "14", false) }
        assertEquals("订单不存在", toast("详情") { order_xq(context, "14", "", false) })
    }

    @Test
    fun refusedOrderLeavesTheLists() {
        result("拒绝") { order_refuse(context, "13", "时间冲突", "1", false) }
        // Refused order 13 drops out of both the home list and the full list, so 9 moves up onto
        // page 1.
        assertEquals(listOf("14", "12"), result("订单") { order_mi(context, false) }.orderList!!.map { it.order_id })
        assertEquals(listOf("14", "12", "11", "10", "9"), ids("", "1"))
    }

    @Test
    fun cancelKeepsTheReasonAndChargesTheBalance() {
        assertEquals("订单已取消", result("取消") { order_cancel(context, "11", "客户地址有误", false) }.msg)
        val order = result("详情") { order_xq(context, "11", "", false) }.order!!
        assertEquals("10" to "客户地址有误", order.order_status to order.cancel_content)
        // Cancelling order 11 takes 20.00 from the 1580.00 balance, leaving 1560.00.
        assertEquals("1560.00", result("我的") { my(context, false) }.technician!!.money)
        assertEquals("次卡订单不可取消", toast("取消") { order_cancel(context, "10", "联系不上客户", false) })
    }
}
