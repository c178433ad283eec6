/*
 * Covers the message centre, help, feedback, tokens and the version check through Presenter.
 * Message lists are read by kind and page, five to a page. The second test shows that opening an
 * order or a comment list with a message argument marks that message read, and that clearing then
 * removes every read message.
 */
package com.lordevia.technician.present

import com.lordevia.technician.BackendTest
import com.lordevia.technician.tools.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class MessageRequestTest : BackendTest() {

    private fun messages(type: String, p: String = "1") = result("列表") { my_message(context, type, p, false) }.messageList!!

    @Test
    fun messagesOfEachKindPaged() {
        val system = messages("1")
        assertEquals(listOf("6", "5", "4", "3", "2"), system.map { it.xid })
        assertEquals("http://backend.example/mobile/index/message_detail?xid=6", system[0].url)
        assertEquals(1, messages("1", "2").size)
        assertEquals(0, messages("1", "3").size)
        // Each entry reads xid:cid:status, and of these only 9 is unread at the start.
        assertEquals(listOf("9:6:0", "8:6:1", "7:5:1"), messages("2").map { it.xid + ":" + it.cid + ":" + it.status })
        assertEquals(listOf("14", "11", "4"), messages("3").map { it.cid })
    }

    @Test
    fun openingFromAMessageMarksItReadAndClearingDropsTheRead() {
        // The extra argument in each of these calls ties it to a message, so afterwards the first
        // message of kind 3 and of kind 2 both read as status 1.
        result("详情") { order_xq(context, "14", "12", false) }
        result("列表") { friends_pj(context, "6", "9", "1", false) }
        assertEquals("1" to "1", messages("3")[0].status to messages("2")[0].status)
        assertEquals("已清空已读消息", result("删除") { my_message_clean(context, false) }.msg)
        // After clearing, only unread messages remain: one of kind 3, none of kind 2, and 6 and 5
        // of kind 1.
        assertEquals(listOf("11"), messages("3").map { it.xid })
        assertEquals(0, messages("2").size)
        assertEquals(listOf("6", "5"), messages("1").map { it.xid })
        assertEquals("没有已读消息", toast("删除") { my_message_clean(context, false) })
    }

    @Test
    fun helpItemsAndFeedbackWithPhotos() {
        val help = result("列表") { my_help(context, false) }
        assertEquals("400-800-1234", help.text)
        assertEquals("http://backend.example/mobile/index/help_detail?id=1", help.helpList!![0].url)
        val photo = File.createTempFile("shot", ".png").apply { writeText("shot") }
        assertEquals("感谢您的反馈", result("反馈") { my_feedback(context, "提现太慢", listOf(photo), false) }.msg)
        // Reads the backend's stored data directly to check that the feedback kept its one photo.
        val kept = backend.db.getJSONArray("feedback").getJSONObject(0)
        assertEquals("提现太慢" to 1, kept.getString("details") to kept.getJSONArray("photo").length())
        assertEquals("请输入反馈内容", toast("反馈") { my_feedback(context, "", listOf(), false) })
    }

    @Test
    fun tokensForTheStandInsAndTheVersionCheck() {
        assertEquals("rong-1", result("融云token") { rong_token(context, false) }.token)
        assertEquals(true, result("七牛token") { qiniu_token(context, false) }.token!!.split(":").size == 3)
        assertEquals("No", result("更新") { update(context, false) }.update!!.update)
    }

    @Test
    fun requestsWithoutTheLoginAreRefused() {
        // Blanking the saved token after the login in setup makes the next request go out without
        // it.
        SpUtils.getInstance().save("token", "")
        assertEquals("请先登录", toast("我的") { my(context, false) })
    }
}
