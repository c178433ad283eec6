/*
 * Backend replacement (see Backend.kt): the technician's summary, profile and home page, the
 * account phone, working state, level with its growth records, invitations, and the customers'
 * reviews with the technician's replies.
 */
package stubs.backend

import org.json.JSONArray
import org.json.JSONObject

private fun Backend.doneOrders(me: JSONObject): String = mine("orders", me).count { it.optString("order_status") in listOf("4", "5") }.toString()

internal fun Backend.profileRoutes(): Map<String, Route> = mapOf(
    "/api/user/my" to signed { me, _ ->
        ok().put("userinfo", pick(me, "nickname", "shop_name", "money", "mb", "is_open", "level_name", "level_img")
            .put("face", me.getJSONObject("profile").optString("face")).put("order_num", doneOrders(me)).put("tel", db.getString("tel")))
    },
    // hpl: the share of reviews with 4 stars or more, in percent
    "/api/user/home_page" to signed { me, _ ->
        val reviews = mine("reviews", me)
        val good = reviews.count { (it.optString("xing").toDoubleOrNull() ?: 0.0) >= 4 }
        ok().put("count_order", doneOrders(me)).put("count_fuwu", mine("services", me).count { it.optString("status") == "1" }.toString())
            .put("hpl", if (reviews.isEmpty()) "100" else (good * 100 / reviews.size).toString()).put("fensi", me.optString("fensi"))
            .put("userinfo", pick(me.getJSONObject("profile"), "face", "name", "desc", "photos")
                .put("shop_name", me.optString("shop_name")).put("level_name", me.optString("level_name")).put("level_img", me.optString("level_img")))
    },
    "/api/user/get_userinfo" to signed { me, _ -> ok().put("userinfo", me.getJSONObject("profile")) },
    // the avatar (face[]) replaced if sent, gallery photos added (photos[]) and removed (del_photos)
    "/api/user/update_user" to signed { me, req ->
        if (req.s("name").isBlank()) refuse("请填写姓名") else {
            val profile = me.getJSONObject("profile")
            for (key in listOf("name", "age", "gongling", "mobile", "addr", "jd", "wd", "fuwu", "desc")) profile.put(key, req.s(key))
            save(req, "face[]").firstOrNull()?.let { profile.put("face", it) }
            profile.put("photos", JSONArray(profile.getJSONArray("photos").strings().filter { it !in req.s("del_photos").split(',') } + save(req, "photos[]")))
            ok("修改成功")
        }
    },
    // the new phone's code is the one get_codes issued for it
    "/client/login/set_mobile" to signed { me, req ->
        val mobile = req.s("mobile")
        when {
            req.s("code").isEmpty() || codes[mobile] != req.s("code") -> refuse("验证码错误")
            rows("accounts").any { it.optString("mobile") == mobile } -> refuse("该手机号已被使用")
            else -> { codes.remove(mobile); me.put("mobile", mobile); ok("更换成功") }
        }
    },
    "/api/newapi/Set_working_state" to signed { me, req ->
        if (req.s("is_open") !in listOf("0", "1")) refuse("操作有误")
        else { me.put("is_open", req.s("is_open")); ok(if (req.s("is_open") == "1") "已开始接单" else "已停止接单") }
    },
    "/api/newapi/Technician_rank" to signed { me, req ->
        ok().put("level_info", pick(me, "level_name", "level_img", "level").put("name", person(me.getString("user_id")).optString("name"))
            .put("face", me.getJSONObject("profile").optString("face")))
            .put("Integral_table_img", db.getString("integral_table_img"))
            .put("integral_list", paged(mine("growth", me).map { pick(it, "log_id", "content", "create_time", "type", "fen") }, req))
    },
    // type "" all, "1" customers, "2" merchants; My_superior is who invited me (empty if nobody)
    "/api/newapi/My_invitation" to signed { me, req ->
        val invited = mine("invites", me).map { invite ->
            pick(person(invite.optString("user_id")), "name", "face").put("create_time", invite.optString("create_time"))
                .put("is_shop", person(invite.optString("user_id")).optString("is_shop").ifEmpty { "0" })
        }
        val users = invited.filter { it.getString("is_shop") == "0" }
        val superior = rows("invites").firstOrNull { it.optString("user_id") == me.getString("user_id") }
        ok().put("codes", me.optString("codes")).put("count", invited.size.toString()).put("user_count", users.size.toString())
            .put("shop_count", (invited.size - users.size).toString())
            .put("My_superior", if (superior == null) pick(JSONObject(), "name", "face", "create_time")
                else pick(person(superior.optString("shop")), "name", "face").put("create_time", superior.optString("create_time")))
            .put("list", paged(when (req.s("type")) { "1" -> users; "2" -> invited.filter { it.getString("is_shop") != "0" }; else -> invited }, req))
    },
    "/api/user/fuwu_pl" to signed { me, req ->
        ok().put("list", paged(mine("reviews", me).map {
            val customer = person(it.optString("user_id"))
            pick(it, "id", "details", "xing", "create_time", "huifu", "photos").put("face", customer.optString("face"))
                .put("nickname", customer.optString("nickname"))
        }, req))
    },
    // one reply per review
    "/api/user/pl_huifu" to signed { me, req ->
        val review = mine("reviews", me).firstOrNull { it.optString("id") == req.s("id") }
        when {
            review == null -> refuse("评价不存在")
            review.optString("huifu").isNotEmpty() -> refuse("您已回复过该评价")
            req.s("details").isBlank() -> refuse("请输入回复内容")
            else -> { review.put("huifu", req.s("details")); ok("回复成功") }
        }
    }
)
