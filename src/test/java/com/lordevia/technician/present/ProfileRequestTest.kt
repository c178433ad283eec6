/*
 * Checks the profile side of the account through Presenter: the summary, home page and editable
 * info, editing them with photo uploads, changing the phone, the work state, the level with its
 * growth records, invites by kind, and customer reviews. Uploaded files are read back over HTTP,
 * so the tests compare stored bytes and not only URLs.
 */
package com.lordevia.technician.present

import com.lordevia.technician.BackendTest
import com.lordevia.technician.tools.SpUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.net.URL

class ProfileRequestTest : BackendTest() {

    @Test
    fun summaryHomePageAndProfile() {
        val me = result("我的") { my(context, false) }.technician!!
        assertEquals(listOf("1580.00", "2600", "6", "1", "400-800-1234", "金牌谜商"), me.run { listOf(money, mb, order_num, is_open, tel, level_name) })
        val home = result("个人主页") { my_home(context, false) }
        assertEquals(listOf("6", "7", "85", "128"), home.technician!!.run { listOf(order_num, count_fuwu, hpl, fensi) })
        assertEquals(3, home.list_img!!.size)
        val info = result("信息") { my_info(context, false) }
        assertEquals("林小美" to "1", info.technician!!.name to info.technician!!.fuwu)
        assertEquals(3, info.imgList!!.size)
    }

    @Test
    fun profileEditReplacesTheFaceAndKeepsTheGallery() {
        val face = File.createTempFile("face", ".png").apply { writeText("new-face") }
        val photo = File.createTempFile("photo", ".png").apply { writeText("new-photo") }
        assertEquals("修改成功", result("修改") {
            // The last URL names gallery1, which the edit removes. The other two gallery images
            // stay, and the new photo is added after them.
            my_info_xg(context, face, "林美", "29", "7", "13900001111", "北京市东城区", "116.41", "39.92", "1", "新简介", listOf(photo),
                "http://backend.example/files/gallery1.png", false)
        }.msg)
        val info = result("信息") { my_info(context, false) }
        assertEquals(listOf("林美", "29", "13900001111", "新简介"), info.technician!!.run { listOf(name, age, mobile, desc) })
        assertArrayEquals("new-face".toByteArray(), URL(info.technician!!.face).readBytes())
        assertEquals(listOf("gallery2.png", "gallery3.png"), info.imgList!!.take(2).map { it.url!!.substringAfterLast('/') })
        assertArrayEquals("new-photo".toByteArray(), URL(info.imgList!![2].url).readBytes())
    }

    @Test
    fun phoneChangeNeedsTheCodeIssuedForTheNewPhone() {
        // The code is issued with 2 for the new number, and only that exact code is taken, so
        // prefixing it with x makes it wrong.
        val code = result("验证码") { get_yzm(context, "13911112222", "2", false) }.text!!
        assertEquals("验证码错误", toast("更换") { my_xg_mobile(context, "13911112222", "x$code", false) })
        result("更换") { my_xg_mobile(context, "13911112222", code, false) }
        assertEquals("13911112222", SpUtils.getInstance().getString("mobile", ""))
        val again = result("验证码") { get_yzm(context, "13911112222", "3", false) }.text!!
        result("登录") { login(context, "13911112222", again, false) }
        // A fresh code issued with 3 is needed for this login, and the saved user_id afterwards is
        // 1.
        assertEquals("1", SpUtils.getInstance().getString("user_id", ""))
    }

    @Test
    fun workStateIsKept() {
        // Setting the state to 0 is echoed in text and then read back as is_open.
        assertEquals("0", result("状态") { my_state(context, "0", false) }.text)
        assertEquals("0", result("我的") { my(context, false) }.technician!!.is_open)
    }

    @Test
    fun levelWithGrowthRecordsPaged() {
        val first = result("谜商等级") { my_grade(context, "1", false) }
        assertEquals("1260" to "金牌谜商", first.level!!.level to first.level!!.level_name)
        assertEquals("http://backend.example/files/integral_table.png", first.text)
        assertEquals(listOf("7", "6", "5", "4", "3"), first.billList!!.map { it.id })
        // The third record on page 1, id 5, is a minus of 20. There are seven records in all, five
        // and then two.
        assertEquals("-" to "20", first.billList!![2].type to first.billList!![2].money)
        assertEquals(2, result("谜商等级") { my_grade(context, "2", false) }.billList!!.size)
        assertEquals(0, result("谜商等级") { my_grade(context, "3", false) }.billList!!.size)
    }

    @Test
    fun invitesByKindWithTheInviter() {
        val all = result("邀请") { my_invite(context, "", "1", false) }
        // The account's own code and the counts come with the first page. shop_count here is 1,
        // which ApplyRequestTest raises to 2.
        assertEquals(listOf("LIN001", "6", "5", "1", "王芳"), all.technician!!.run { listOf(all.codes, count, user_count, shop_count, name) })
        assertEquals(5, all.technicianList!!.size)
        assertEquals(listOf("周强:2"), result("邀请") { my_invite(context, "2", "1", false) }.technicianList!!.map { it.name + ":" + it.is_shop })
        // Kind 1 has nothing beyond page 1.
        assertEquals(0, result("邀请") { my_invite(context, "1", "2", false) }.technicianList!!.size)
    }

    @Test
    fun reviewsPagedAndAnsweredOnce() {
        val first = result("列表") { my_pl(context, "1", false) }.pjList!!
        assertEquals(listOf("7", "6", "5", "4", "3"), first.map { it.id })
        assertEquals(listOf("敏敏", "5", "", "2"), first[0].run { listOf(nickname, xing, huifu, imgList!!.size.toString()) })
        assertEquals(2, result("列表") { my_pl(context, "2", false) }.pjList!!.size)
        result("回复") { my_pl_reply(context, "7", "谢谢支持", false) }
        assertEquals("谢谢支持", result("列表") { my_pl(context, "1", false) }.pjList!![0].huifu)
        // Review 7 now has an answer, so a second answer is refused.
        assertEquals("您已回复过该评价", toast("回复") { my_pl_reply(context, "7", "再次回复", false) })
    }
}
