/*
 * Drives the shop application through Presenter while logged in as a phone with no shop. The test
 * reads the categories, sees a bad invite code refused and applies with LIN001. It then checks
 * that the profile shows is_shop 2 with the submitted details, and that the inviting account's
 * shop count rises.
 */
package com.lordevia.technician.present

import com.lordevia.technician.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Test

class ApplyRequestTest : BackendTest("13800000003") {

    private fun submit(code: String) = presenter.apply(context, "小王推拿", "王强", "男", "13800000003", "110105199001011234",
        "北京市西城区", "116.36", "39.91", "2", "三方渠道", "", code, false)

    @Test
    fun applicationGoesUnderReviewAndCountsTheInvite() {
        assertEquals(listOf("美甲美睫", "按摩推拿", "美容美发", "家政保洁"), result("店铺分类") { technician_type(context, false) }.cateList!!.map { it.cate_name })
        val before = result("谜商") { technician_info(context, false) }
        assertEquals("0" to "400-800-1234", before.is_shop to before.kf_mobile)
        assertEquals("邀请码不存在", toast("申请") { submit("NOPE") })
        result("申请") { submit("LIN001") }
        val after = result("谜商") { technician_info(context, false) }
        assertEquals(listOf("2", "小王推拿", "按摩推拿", "LIN001"), after.technician!!.run { listOf(after.is_shop, shop_name, cate_name, code) })
        assertEquals("资料审核中，请耐心等待", toast("申请") { submit("") })
        result("登录") { login(context, "13800000001", "", false) }
        // The account logged in at setup owns LIN001 and shows shop_count 1 in ProfileRequestTest,
        // so the accepted application raises it to 2.
        assertEquals("2", result("邀请") { my_invite(context, "2", "1", false) }.technician!!.shop_count)
    }
}
