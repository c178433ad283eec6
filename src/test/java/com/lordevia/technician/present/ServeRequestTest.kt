/*
 * Tests the service catalogue through Presenter: listed and unlisted lists, detail and editor
 * data, adding and editing services with photo uploads, listing, unlisting and deleting, and cards
 * with their buyers and uses. The status argument picks the list, 1 for listed and 2 for unlisted,
 * paged five at a time. Uploads are read back over HTTP to compare bytes.
 */
package com.lordevia.technician.present

import com.lordevia.technician.BackendTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.net.URL

class ServeRequestTest : BackendTest() {

    /**
     * Each call makes a new temporary file whose text is what the upload checks read back.
     */
    private fun file(name: String, text: String) = File.createTempFile("img-$name", ".png").apply { writeText(text) }

    private fun list(status: String, p: String) = result("列表") { serve_lb(context, status, p, false) }.serveList!!

    private fun info(id: String) = result("信息") { serve_info(context, id, false) }

    @Test
    fun listsByListingStatusUntilAnEmptyPage() {
        assertEquals(listOf("10", "9", "8", "7", "6"), list("1", "1").map { it.id })
        assertEquals(listOf("5", "4"), list("1", "2").map { it.id })
        // Seven listed services, ids 10 down to 4: five on page 1, two on page 2.
        assertEquals(0, list("1", "3").size)
        val unlisted = list("2", "1")
        assertEquals(listOf("0", "1", "2"), unlisted.map { it.type })
        assertEquals("http://backend.example/files/service3.png" to "G00000003", unlisted[0].photo to unlisted[0].goods_number)
    }

    @Test
    fun detailAndEditorData() {
        val card = result("详情") { serve_xq(context, "7", false) }
        assertEquals(listOf("2", "5", "300.00", "7", "林师傅美甲工作室"), card.serve!!.run { listOf(type, num, price, fuwu_count, shop_name) })
        assertEquals("http://backend.example/files/service7-detail.png", card.list_img!![0].path)
        val flash = info("8")
        assertEquals(listOf("3", "20", "美甲"), flash.serve!!.run { listOf(ms_time, num, cate_name) })
        assertEquals(listOf("http://backend.example/files/service8.png"), flash.imgList!!.map { it.url })
    }

    @Test
    fun newServiceIsUnlistedAndKeepsItsPhotos() {
        val cate = result("分类") { type(context, false) }.cateList!!.map { it.cate_name }
        assertEquals(listOf("美甲", "美睫", "按摩"), cate)
        assertEquals("添加成功", result("添加") {
            // The first file list holds the main photos and the second the detail photos: two of
            // the first and one of the second here.
            serve_add(context, "1", "7", "", "秒杀·甲油胶", listOf(file("a", "main-a"), file("b", "main-b")), "29", "59", "1", "限量",
                "", listOf(file("c", "detail-c")), "", "15", false)
        }.msg)
        val new = list("2", "1")[0]
        // The new service comes in unlisted, status 2, at the head of the unlisted list.
        assertEquals("秒杀·甲油胶" to "2", new.title to new.status)
        val info = info(new.id!!)
        assertEquals("7" to "15", info.serve!!.ms_time to info.serve!!.num)
        assertEquals(listOf(2, 1), listOf(info.imgList!!.size, info.imgList1!!.size))
        // The second main photo comes back second, so uploads keep their order.
        assertArrayEquals("main-b".toByteArray(), URL(info.imgList!![1].url).readBytes())
        assertEquals("请填写服务名称", toast("添加") {
            serve_add(context, "0", "", "", "", listOf(file("d", "x")), "1", "2", "1", "", "", listOf(), "", "", false)
        })
    }

    @Test
    fun editDropsTheRemovedPhotosAndAddsTheNewOnes() {
        val old = info("3")
        // Passing the first existing main URL and detail URL removes them, so service 3 ends with
        // only the new main photo and no detail photo.
        result("添加") {
            serve_add(context, "0", "", "3", "足部护理升级版", listOf(file("e", "main-e")), "78", "118", "1", "含去角质",
                old.imgList!![0].url!!, listOf(), old.imgList1!![0].url!!, "", false)
        }
        val edited = info("3")
        assertEquals("足部护理升级版", edited.serve!!.title)
        assertEquals(1, edited.imgList!!.size)
        assertArrayEquals("main-e".toByteArray(), URL(edited.imgList!![0].url).readBytes())
        assertEquals(0, edited.imgList1!!.size)
    }

    @Test
    fun listUnlistAndDeleteUnlistedOnly() {
        assertEquals("上架成功", result("上下架") { serve_audit(context, 0, "1", "3", false) }.msg)
        // Listing service 3 adds it to the listed list, so page 2 grows from 5, 4 to 5, 4, 3.
        assertEquals(listOf("5", "4", "3"), list("1", "2").map { it.id })
        assertEquals("请先下架该服务", toast("删除") { serve_delete(context, 0, "3", false) })
        result("上下架") { serve_audit(context, 0, "2", "3", false) }
        result("删除") { serve_delete(context, 0, "3", false) }
        // Service 3 is gone, and the unlisted list keeps 2 and 1.
        assertEquals(listOf("2", "1"), list("2", "1").map { it.id })
        assertEquals("服务不存在", toast("信息") { serve_info(context, "3", false) })
    }

    @Test
    fun cardsWithTheirBuyersAndUses() {
        val cards = result("列表") { my_card(context, "1", false) }.serveList!!
        assertEquals(listOf("7:2", "6:1", "1:0"), cards.map { it.card_id + ":" + it.buy_count })
        val buyers = result("列表") { my_card_xq(context, "7", "1", false) }.orderList!!
        // Card 7 shows two buyers, matching its buy_count of 2.
        assertEquals(listOf("王芳:4", "张伟:3"), buyers.map { it.name + ":" + it.sy_num })
        val uses = result("会员详情") { my_card_xquser(context, "C3001", false) }.orderList!!
        // Uses are looked up by card number and come back latest first.
        assertEquals(listOf("2026-12-06 09:00", "2026-11-29 09:00"), uses.map { it.pay_time })
    }
}
