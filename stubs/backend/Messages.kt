/*
 * Backend replacement (see Backend.kt): the technician's messages (type 1 system with a page
 * url, 2 Club with cid = qz_id, 3 order with cid = order_id; status 0 unread, 1 read), the help
 * items with the support phone, and feedback.
 */
package stubs.backend

import org.json.JSONArray
import org.json.JSONObject

/** Marks message xid read (order_details and quanzi_pl opened from a message send its xid). */
internal fun Backend.readMessage(me: JSONObject, xid: String) {
    mine("messages", me).firstOrNull { it.optString("xid") == xid }?.put("status", "1")
}

internal fun Backend.messageRoutes(): Map<String, Route> = mapOf(
    "/api/newapi/new_message" to signed { me, req ->
        ok().put("list", paged(mine("messages", me).filter { it.optString("type") == req.s("type") }.map {
            pick(it, "xid", "title", "status", "desc", "cid").put("url",
                if (it.optString("type") == "1") "http://backend.example/mobile/index/message_detail?xid=" + it.optString("xid") else "")
        }, req))
    },
    // clears the read messages of every type
    "/api/newapi/del_message" to signed { me, _ ->
        if (mine("messages", me).none { it.optString("status") == "1" }) refuse("没有已读消息")
        else { delete("messages") { it.optString("shop") == me.getString("user_id") && it.optString("status") == "1" }; ok("已清空已读消息") }
    },
    "/api/newapi/Help_center" to signed { _, _ ->
        ok().put("tel", db.getString("tel")).put("list", JSONArray(rows("help").map {
            pick(it, "id", "title").put("url", "http://backend.example/mobile/index/help_detail?id=" + it.optString("id"))
        }))
    },
    "/client/client/feedback" to signed { me, req ->
        if (req.s("details").isBlank()) refuse("请输入反馈内容") else {
            insert("feedback", JSONObject().put("shop", me.getString("user_id")).put("type", req.s("type")).put("details", req.s("details"))
                .put("photo", JSONArray(save(req, "photo[]"))).put("create_time", now()))
            ok("感谢您的反馈")
        }
    }
)
