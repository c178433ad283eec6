/*
 * Exercises the club screens reached from the me tab: publishing a video post with a cover,
 * watching a post, paging and liking comments, writing comments and replies, and deleting posts
 * and comments. Uploads go to a Qiniu server started over the same backend. Each test's instance
 * starts its own server and stops it after the test. Results are checked both on screen and in the
 * backend's posts and comments tables. The helpers wait for rows to be laid out, move the main
 * looper's clock so that layout and scrolling run, and answer PictureSelector's start intent with
 * a picked file.
 */
package com.lordevia.technician.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Qiniu
import stubs.backend.objects
import java.io.File
import java.time.Duration

class ClubTest : AppTest() {
    /**
     * Created with each test instance, so every upload in a test reaches this server.
     * anUploadThatFailsPublishesNothing stops it early to make the video upload fail.
     */
    private val qiniu = Qiniu.start(backend)

    @After
    fun stopQiniu() {
        qiniu.stop()
    }

    /**
     * Reads the posts table at the moment of the call, so each call sees the current rows.
     */
    private fun posts() = backend.db.getJSONArray("posts").objects()

    /**
     * Moves the main looper's clock 100 ms, which lets posted layout and scroll work run.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The row at position of a list, once the list has its data, scrolled to and laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        // After settle, every attempt scrolls to position and advances the clock. waitFor retries
        // while no view holder exists there, and it hands back a non-null holder.
        settle()
        return waitFor {
            list.scrollToPosition(position)
            frames()
            list.findViewHolderForAdapterPosition(position)
        }.itemView
    }

    /** A long press as a person makes it: a second after the last tap, so that ClickUtils lets it act. */
    private fun longPress(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The long click goes straight to the view's listener, with no touch events before it.
        view.performLongClick()
        frames()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Waits for the toast that a request's answer brings. */
    private fun shown(text: String) = waitFor { toast().takeIf { it == text } }

    /** Me tab → Club管理, with its posts shown. */
    private fun openClub(): Activity {
        val main = openMain()
        tap(main.view(R.id.tab_four))
        tap(main.view(R.id.my_friends))
        // Waiting for row 0 ensures the post list has its data before the screen is handed back.
        return next(main).also { row(it.view(R.id.recycler), 0) }
    }

    /** The first post (冬日酒红色美甲, 6 comments) → its comments. */
    private fun openComments(): Activity {
        val club = openClub()
        tap(row(club.view(R.id.recycler), 0))
        val post = next(club)
        // A tap on tv_pl on the post screen opens the comment list. The first comment row is
        // awaited there as well.
        tap(post.view(R.id.tv_pl))
        return next(post).also { row(it.view(R.id.recycler), 0) }
    }

    /** Taps the picker's button and hands back the file a person picks in PictureSelector. */
    private fun choose(screen: Activity, id: Int, file: File) {
        Thread.sleep(800) // PictureSelector opens only 800 ms (by the wall clock) after it last opened
        tap(screen.view(id))
        // The started intent is answered at once with RESULT_OK and the file, so no picker screen
        // ever runs.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked(file))
    }

    /** Writes text on the comment screen that pj opened and goes back with it. */
    private fun write(pj: Activity, text: String) {
        val add = next(pj)
        type(add.view(R.id.info), text)
        tap(add.view(R.id.sure))
        // Waiting for isFinishing holds the test until sure has closed the screen. Only then does
        // back return to pj.
        waitFor { add.isFinishing.takeIf { it } }
        back(add)
    }

    private fun openAdd(): Activity {
        val club = openClub()
        tap(club.view(R.id.friends_add))
        // Row 0 of the add screen's list must be laid out before a later row is tapped. The tapped
        // row is what the post stores as goods_id.
        return next(club).also { row(it.view(R.id.recycler), 0) }
    }

    /** Over 4 MB, so that the SDK uploads it in chunks, keeping a record that Tools.sha1 names. */
    private fun video() = File(app.filesDir, "nails.mp4").apply { writeBytes(ByteArray(4300000) { (it % 251).toByte() }) }

    /**
     * The cover only has to exist as a file, and its content is never compared.
     */
    private fun cover() = File(app.filesDir, "nails.jpg").apply { writeText("cover") }

    @Test
    fun aVideoWithACoverIsUploadedAndPublishedFirstInTheList() {
        val add = openAdd()
        type(add.view(R.id.title_tv), "猫眼美甲")
        // Row 1 is the item linked to the post, which is stored as goods_id 9 below.
        tap(row(add.view(R.id.recycler), 1))
        val video = video()
        choose(add, R.id.video, video)
        // Video first, then cover. choose sleeps 800 ms before each pick, so the second picker can
        // open.
        choose(add, R.id.photo, cover())
        tap(add.view(R.id.sure))
        waitFor { add.isFinishing.takeIf { it } }
        // The progress dialog is still readable after the add screen finishes, and it has reached
        // 100/100.
        assertEquals("100/100", dialog().view<TextView>(R.id.tv_progress).text.toString())
        shown("发布成功")
        val club = back(add)
        // Once the club list reloads, the new post is its first row.
        waitFor { text(row(club.view(R.id.recycler), 0), R.id.title_tv).takeIf { it == "猫眼美甲" } }
        val post = posts()[0]
        assertEquals("猫眼美甲" to "9", post.getString("title") to post.getString("goods_id"))
        // The file name in the backend is the last path segment of the post's video URL. The
        // uploaded bytes must equal the whole 4,300,000-byte file.
        assertArrayEquals(video.readBytes(), backend.files[post.getString("video").substringAfterLast('/')])
    }

    @Test
    fun aPostNeedsATitleAVideoAndACover() {
        val add = openAdd()
        tap(add.view(R.id.sure))
        // Missing pieces are reported one at a time, in order: title, then video, then cover. The
        // add screen stays open, and the 6 posts already in the table remain 6.
        assertEquals("请输入标题", toast())
        type(add.view(R.id.title_tv), "猫眼美甲")
        tap(add.view(R.id.sure))
        assertEquals("请添加视频", toast())
        choose(add, R.id.video, video())
        tap(add.view(R.id.sure))
        assertEquals("请添加封面", toast())
        assertFalse(add.isFinishing)
        assertEquals(6, posts().size)
    }

    @Test
    fun anUploadThatFailsPublishesNothing() {
        val add = openAdd()
        type(add.view(R.id.title_tv), "猫眼美甲")
        choose(add, R.id.video, video())
        choose(add, R.id.photo, cover())
        // With the upload server stopped, the video upload fails. The screen stays open, and the
        // post count is unchanged.
        qiniu.stop()
        tap(add.view(R.id.sure))
        shown("视频上传失败！")
        assertFalse(add.isFinishing)
        assertEquals(6, posts().size)
    }

    @Test
    fun watchingAPostPlaysItsVideoAndOpensItsLinkedService() {
        val club = openClub()
        tap(row(club.view(R.id.recycler), 0))
        val post = next(club)
        // The post screen fills in after its request answers, and the title appearing shows that
        // the details have come.
        waitFor { texts(post.window.decorView).takeIf { "冬日酒红色美甲" in it } }
        assertEquals(listOf("林师傅美甲工作室", "36", "10", "日式纯色美甲"),
            listOf(R.id.name, R.id.tv_zan, R.id.tv_pl, R.id.link_good).map { text(post.window.decorView, it) })
        // The player's texts include a ▶ line with the post's video URL, which shows the video was
        // handed to it.
        assertTrue("▶ http://backend.example/files/post6.mp4" in texts(post.view(R.id.detail_player)))
        tap(post.view(R.id.ll_link))
        val serve = next(post)
        // The linked service screen receives the service id 10 as its id extra.
        assertEquals("10", serve.intent.getStringExtra("id"))
        waitFor { texts(serve.window.decorView).takeIf { "日式纯色美甲" in it } }
    }

    @Test
    fun commentsLoadPageByPageAndTakeLikesOnCommentsAndReplies() {
        // Four more comments on post 6 raise it to 10, more than one page. The first page fills
        // rows 0–4, and reaching its end must insert rows 5–9.
        for (i in 1..4) backend.insert("comments", JSONObject().put("id", "${20 + i}").put("qz_id", "6").put("user_id", "10$i")
            .put("details", "好看$i").put("create_time", backend.now()))
        val pj = openComments()
        val list = pj.view<RecyclerView>(R.id.recycler)
        val inserted = ArrayList<Pair<Int, Int>>()
        // The observer records each range the adapter inserts. The assertion below can then tell
        // that exactly one block of 5 rows was appended at position 5.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart to itemCount)
            }
        })
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        // frames runs inside the wait, so the smooth scroll keeps moving until the next page is
        // loaded.
        waitFor { frames(); inserted.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(5 to 5), inserted)
        assertEquals("请问周末能约吗？", text(row(list, 9), R.id.info))
        // A local function that looks up row 9's reply list again on each call, since taps rebind
        // the row.
        fun replies() = row(list, 9).findViewById<RecyclerView>(R.id.item_recycler)
        assertEquals(2, replies().adapter!!.itemCount)
        // more brings in the remaining reply: 2 replies shown before the tap, 3 after.
        tap(row(list, 9).findViewById(R.id.more))
        assertEquals(3, replies().adapter!!.itemCount)
        // A like on the third reply succeeds, and its count becomes 1.
        tap(row(replies(), 2).findViewById(R.id.ll_zan))
        shown("点赞成功")
        assertEquals("1", text(row(replies(), 2), R.id.tv_zan))
        // On the comment itself the tap withdraws an existing like, leaving its count at 1.
        tap(row(list, 9).findViewById(R.id.ll_zan))
        shown("已取消点赞")
        assertEquals("1", text(row(list, 9), R.id.tv_zan))
    }

    @Test
    fun aNewCommentAndAReplyAreShownAndOnlyOwnCommentsAreDeleted() {
        val pj = openComments()
        val list = pj.view<RecyclerView>(R.id.recycler)
        tap(pj.view(R.id.pj))
        write(pj, "欢迎预约")
        // A new top-level comment is shown first, at row 0.
        waitFor { row(list, 0).takeIf { text(it, R.id.info) == "欢迎预约" } }
        // Tapping a comment's text opens the writer as a reply to that comment. The reply then
        // shows in the row's nested list, prefixed with the author's name.
        tap(row(list, 4).findViewById(R.id.info))
        write(pj, "已私信")
        waitFor { row(list, 4).findViewById<RecyclerView>(R.id.item_recycler).takeIf { it.adapter!!.itemCount == 2 } }
        assertEquals("回复娜娜：已私信", text(row(row(list, 4).findViewById(R.id.item_recycler), 1), R.id.reply))
        // A long press on another user's comment opens no dialog. On row 0, this account's own
        // comment, it asks for confirmation and deletes.
        longPress(row(list, 1).findViewById(R.id.info))
        assertFalse(dialog().isShowing)
        longPress(row(list, 0).findViewById(R.id.info))
        tap(dialog().view(R.id.dialog_sure))
        shown("删除成功")
        // After the delete, the comment that was first before the new one is back at row 0.
        assertEquals("多少钱一次？", text(row(list, 0), R.id.info))
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        val pj = openComments()
        tap(pj.view(R.id.pj))
        val add = next(pj)
        type(add.view(R.id.info), "  ")
        tap(add.view(R.id.sure))
        assertEquals("请输入评论内容", toast())
        assertFalse(add.isFinishing)
        // The comments table still holds its 11 rows, so the blank comment added none.
        assertEquals(11, backend.db.getJSONArray("comments").length())
    }

    @Test
    fun deletingAPostTakesItOffTheList() {
        val club = openClub()
        val list = club.view<RecyclerView>(R.id.recycler)
        tap(row(list, 0).findViewById(R.id.delete))
        tap(dialog().view(R.id.dialog_sure))
        shown("删除成功")
        // The next post moves up to row 0, and the backend keeps posts 5 down to 1 in that order.
        assertEquals("法式彩绘过程分享", text(row(list, 0), R.id.title_tv))
        assertEquals(listOf("5", "4", "3", "2", "1"), posts().map { it.getString("qz_id") })
    }
}
