/*
 * Backend replacement (see Backend.kt): the technician's orders, which customers made (they come
 * from the seed only). Status: 1 new, 2 accepted, 3 in service, 4/5 done, 8 cancelled by the
 * customer, 10 cancelled by the technician, 9 refused (out of the technician's lists).
 */
package stubs.backend

import org.json.JSONArray
import org.json.JSONObject

/** The technician's orders; refused ones leave the lists. */
private fun Backend.orders(me: JSONObject): List<JSONObject> = mine("orders", me).filter { it.optString("order_status") != "9" }

/** The keys of an order that the app reads, with the customer's name, mobile and face. */
private fun Backend.orderRow(order: JSONObject, vararg keys: String): JSONObject {
    val customer = person(order.optString("user_id"))
    val full = JSONObject(order.toString()).put("name", customer.optString("name")).put("face", customer.optString("face"))
        .put("mobile", customer.optString("mobile"))
    return pick(full, *keys)
}

/** Moves the posted order on from one of the statuses from to status to, after work (which may refuse). */
private fun Backend.step(me: JSONObject, req: Backend.Req, from: List<String>, to: String, msg: String,
                         work: (JSONObject) -> JSONObject? = { null }): JSONObject {
    val order = orders(me).firstOrNull { it.optString("order_id") == req.s("order_id") } ?: return refuse("订单不存在")
    if (order.optString("order_status") !in from) return refuse("订单状态已改变，请刷新")
    work(order)?.let { return it }
    order.put("order_status", to)
    return ok(msg)
}

internal fun Backend.orderRoutes(): Map<String, Route> = mapOf(
    // status "" all, else that status; "4" (done) takes in "5" too, both show as 已完成
    "/api/order/order_list" to signed { me, req ->
        val status = req.s("status")
        val rows = orders(me).filter { val s = it.optString("order_status"); status == "" || s == status || status == "4" && s == "5" }
        ok().put("list", paged(rows.map {
            orderRow(it, "order_status", "order_id", "order_sn", "title", "fuwu_time", "price", "sum_price", "photo", "num", "type")
        }, req))
    },
    // the home screen: shop header, counts and the new orders waiting for an answer
    "/api/newapi/shop_index" to signed { me, _ ->
        val mine = orders(me)
        val pending = mine.filter { it.optString("order_status") == "1" }
        ok().put("shop_info", JSONObject().put("face", me.getJSONObject("profile").optString("face")).put("shop_name", me.optString("shop_name")))
            .put("Processed", (mine.size - pending.size).toString()).put("Pending", pending.size.toString())
            .put("list", JSONArray(pending.map {
                orderRow(it, "order_id", "face", "sum_price", "name", "type", "num", "fuwu_time", "title", "mobile", "addr", "content", "jd", "wd")
            }))
    },
    // opened from an order message (xid), it marks that message read
    "/api/order/order_details" to signed { me, req ->
        val order = orders(me).firstOrNull { it.optString("order_id") == req.s("order_id") }
        if (order == null) refuse("订单不存在") else {
            readMessage(me, req.s("xid"))
            val customer = person(order.optString("user_id"))
            ok().put("order_details", orderRow(order, "order_id", "order_status", "price", "type", "num", "sum_price", "fuwu_time",
                "order_sn", "pay_type", "create_time", "content", "title", "photo", "name", "mobile", "prov", "city", "area", "addr",
                "jd", "wd", "cancel_content"))
                .put("refund_price", order.optString("refund_price"))
                .put("userinfo", pick(customer, "name", "face").put("user_id", order.optString("user_id")))
        }
    },
    "/api/order/start_order" to signed { me, req -> step(me, req, listOf("1"), "2", "接单成功") },
    "/api/order/refuse_order" to signed { me, req ->
        step(me, req, listOf("1"), "9", "已拒单") {
            if (req.s("refuse_content").isBlank()) refuse("请填写拒单理由")
            // the order's type (card or money) tells how the customer is paid back
            else if (req.s("type") != it.optString("type")) refuse("订单类型错误")
            else { it.put("refuse_content", req.s("refuse_content")); null }
        }
    },
    // the customer's service code must match
    "/api/order/start_fuwu" to signed { me, req ->
        step(me, req, listOf("2"), "3", "服务已开始") { if (it.optString("code") != req.s("code")) refuse("服务验证码错误") else null }
    },
    "/api/order/end_fuwu" to signed { me, req -> step(me, req, listOf("3"), "4", "服务已完成") },
    // money orders only; refund_price comes off the balance
    "/api/order/order_qx_yjd" to signed { me, req ->
        step(me, req, listOf("2"), "10", "订单已取消") {
            if (it.optString("type") == "2") refuse("次卡订单不可取消") else {
                it.put("cancel_content", req.s("cancel_content"))
                val refund = it.optString("refund_price").toDoubleOrNull() ?: 0.0
                if (refund > 0) bill(me, "bills", "取消订单扣款（${it.optString("order_sn")}）", "-", refund)
                null
            }
        }
    },
    "/client/order/del_order" to signed { me, req ->
        val order = orders(me).firstOrNull { it.optString("order_id") == req.s("order_id") }
        when {
            order == null -> refuse("订单不存在")
            order.optString("order_status") !in listOf("4", "5", "8", "10") -> refuse("进行中的订单不能删除")
            else -> { delete("orders") { it === order }; ok("删除成功") }
        }
    }
)
