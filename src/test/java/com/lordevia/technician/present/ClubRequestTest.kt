/*
 * Exercises club posts and their comments through Presenter against a fresh backend: paging posts
 * and comments, adding comments and replies, liking, deleting, and publishing a post with a cover
 * and a linked service. BackendTest starts a new backend for each test, so seeded figures such as
 * the 10 comments on post 6 hold at the start of every test.
 */
package com.lordevia.technician.present

import com.lordevia.technician.BackendTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.net.URL

class ClubRequestTest : BackendTest() {

    /**
     * Lists the comments of post 6 one page at a time. Pages hold five comments, so page 1 gives
     * ids 6 down to 2, page 2 only id 1, and page 3 nothing.
     */
    private fun comments(p: String = "1", xid: String = "") = result("列表") { friends_pj(context, "6", xid, p, false) }.pjList!!

    private fun post(id: String) = result("详情") { my_friends_xq(context, id, false) }.friend!!

    @Test
    fun postsPagedAndDetail() {
        assertEquals(listOf("6", "5", "4", "3", "2"), result("列表") { my_friends(context, "1", false) }.friendList!!.map { it.qz_id })
        assertEquals(1, result("列表") { my_friends(context, "2", false) }.friendList!!.size)
        assertEquals(listOf("冬日酒红色美甲", "10", "日式纯色美甲", "10", "林师傅美甲工作室"), post("6").run { listOf(title, goods_id, goods_title, pl_num, shop_name) })
    }

    @Test
    fun commentsPagedWithTheirReplies() {
        val first = comments()
        assertEquals(listOf("6", "5", "4", "3", "2"), first.map { it.id })
        val withReplies = comments("2").single()
        assertEquals("1" to "1", withReplies.id to withReplies.is_zan)
        assertEquals(listOf("7:芳芳", "8:林师傅", "9:芳芳"), withReplies.replyList!!.map { it.id + ":" + it.hf_nickname })
        assertEquals(0, comments("3").size)
    }

    @Test
    fun commentAndReplyCountOnThePost() {
        result("添加") { friends_pj_add(context, "6", "", "", "欢迎预约", false) }
        result("添加") { friends_pj_add(context, "6", "3", "102", "已私信", false) }
        val first = comments()
        assertEquals("欢迎预约" to "1", first[0].details to first[0].user_id)
        assertEquals(listOf("谢谢，周末还有空位～", "已私信"), first.single { it.id == "3" }.replyList!!.map { it.details })
        assertEquals("娜娜", first.single { it.id == "3" }.replyList!![1].hf_nickname)
        // Post 6 starts with pl_num 10, and the comment and the reply added above each count once,
        // giving 12.
        assertEquals("12", post("6").pl_num)
        assertEquals("请输入评论内容", toast("添加") { friends_pj_add(context, "6", "", "", " ", false) })
    }

    @Test
    fun likeTogglesTheCount() {
        // Liking comment 3 answers with the new count in text, 2, and the unlike call below brings
        // it back to 1.
        assertEquals("点赞成功" to "2", result("点赞") { friends_pj_zan(context, "点赞", 0, -1, "3", false) }.run { msg to text })
        assertEquals("1", comments().single { it.id == "3" }.is_zan)
        assertEquals("1", result("点赞1") { friends_pj_zan(context, "点赞1", 0, 0, "3", false) }.text)
        assertEquals("0", comments().single { it.id == "3" }.is_zan)
    }

    @Test
    fun onlyOwnCommentsAreDeleted() {
        assertEquals("只能删除自己的评论", toast("删除") { friends_pj_delete(context, "删除", 0, -1, "3", false) })
        result("删除") { friends_pj_delete(context, "删除", 0, -1, "2", false) }
        // Reply 10 is the only reply under comment 3, so after it goes that comment's replyList is
        // empty. Deleting comment 2 pulls comment 1 up onto page 1.
        result("删除1") { friends_pj_delete(context, "删除1", 0, 0, "10", false) }
        val first = comments()
        assertEquals(listOf("6", "5", "4", "3", "1"), first.map { it.id })
        assertEquals(0, first.single { it.id == "3" }.replyList!!.size)
    }

    @Test
    fun postWithCoverAndLinkedServiceThenDeleted() {
        assertEquals(7, result("列表") { my_friends_link(context, false) }.serveList!!.size)
        val cover = File.createTempFile("cover", ".jpg").apply { writeText("cover") }
        assertEquals("请输入标题", toast("添加") { my_friends_add(context, "pid-1", "", cover, "", false) })
        result("添加") { my_friends_add(context, "pid-1", "新款美甲", cover, "9", false) }
        val new = result("列表") { my_friends(context, "1", false) }.friendList!![0]
        // There are six seeded posts, so the new one gets id 7, and its video field is the file
        // URL built from the pid passed in.
        assertEquals("7" to "http://backend.example/files/pid-1", new.qz_id to new.video)
        // Reading the cover back over HTTP checks the uploaded bytes, not just the URL.
        assertArrayEquals("cover".toByteArray(), URL(new.photo).readBytes())
        assertEquals("法式彩绘美甲" to "0", post("7").run { goods_title to pl_num })
        result("删除") { my_friends_delete(context, 0, "7", false) }
        assertEquals("动态不存在", toast("详情") { my_friends_xq(context, "7", false) })
    }
}
