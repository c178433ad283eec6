/*
 * Backend replacement (see Backend.kt): the technician's services (type 0 normal, 1 flash sale,
 * 2 multi-use card; status 1 listed, 2 unlisted) with their photos, the service categories, and
 * the cards customers bought with their usage records.
 */
package stubs.backend

import org.json.JSONArray
import org.json.JSONObject

private fun Backend.services(me: JSONObject): List<JSONObject> = mine("services", me)

private fun Backend.service(me: JSONObject, id: String): JSONObject? = services(me).firstOrNull { it.optString("id") == id }

/** A list row: photo is the first main image. */
private fun listed(service: JSONObject, vararg keys: String): JSONObject =
    pick(service, *keys).put("photo", service.getJSONArray("photo").optString(0))

private fun Backend.cateName(id: String): String = rows("cates").firstOrNull { it.optString("cate_id") == id }?.optString("cate_name") ?: ""

/** The photos kept: those not named in the comma-joined removed URLs (StringUtils.arrayString), then the new ones. */
private fun kept(photos: JSONArray, removed: String, added: List<String>): JSONArray =
    JSONArray(photos.strings().filter { it !in removed.split(',') } + added)

private fun Backend.buyers(card: JSONObject): List<JSONObject> = rows("card_buys").filter { it.optString("card_id") == card.optString("id") }

internal fun Backend.serviceRoutes(): Map<String, Route> = mapOf(
    "/api/fuwu/get_cate2" to signed { _, _ -> ok().put("cate_list", db.getJSONArray("cates")) },
    // type is the listing status asked for
    "/api/fuwu/fuwu_list" to signed { me, req ->
        ok().put("list", paged(services(me).filter { it.optString("status") == req.s("type") }.map {
            listed(it, "id", "type", "goods_number", "title", "num", "price", "yuanjia", "status", "create_time")
        }, req))
    },
    // the listed services a Club post may link to
    "/api/fuwu/fuwu_list2" to signed { me, _ ->
        ok().put("list", JSONArray(services(me).filter { it.optString("status") == "1" }.map { listed(it, "id", "title", "price", "yuanjia") }))
    },
    "/api/fuwu/get_fuwu" to signed { me, req ->
        val service = service(me, req.s("id"))
        if (service == null) refuse("服务不存在") else ok().put("details",
            pick(service, "title", "price", "yuanjia", "cate_id", "details", "ms_time", "num", "photo", "photos")
                .put("cate_name", cateName(service.optString("cate_id"))))
    },
    "/api/fuwu/fuwu_details" to signed { me, req ->
        val service = service(me, req.s("id"))
        if (service == null) refuse("服务不存在") else ok().put("details",
            pick(service, "title", "type", "price", "yuanjia", "details", "num", "photo", "photos")
                .put("shop_name", me.optString("shop_name")).put("nickname", me.optString("nickname"))
                .put("face", me.getJSONObject("profile").optString("face")).put("level_img", me.optString("level_img"))
                .put("fuwu_count", services(me).count { it.optString("status") == "1" }.toString()))
    },
    // without id a new service, unlisted; with id an edit of that service
    "/api/fuwu/add_fuwu" to signed { me, req ->
        val old = if (req.s("id").isBlank()) null else service(me, req.s("id"))
        when {
            req.s("id").isNotBlank() && old == null -> refuse("服务不存在")
            req.s("title").isBlank() -> refuse("请填写服务名称")
            cateName(req.s("cate_id")).isEmpty() -> refuse("请选择服务分类")
            old == null && req.files["photo[]"].isNullOrEmpty() -> refuse("请上传服务图片")
            else -> {
                val service = old ?: insert("services", JSONObject().put("id", nextId("services", "id")).put("shop", me.getString("user_id"))
                    .put("status", "2").put("create_time", now()).put("photo", JSONArray()).put("photos", JSONArray()))
                service.put("goods_number", "G" + service.getString("id").padStart(8, '0'))
                for (key in listOf("type", "title", "price", "yuanjia", "cate_id", "details", "num", "ms_time")) service.put(key, req.s(key))
                service.put("photo", kept(service.getJSONArray("photo"), req.s("del_photos"), save(req, "photo[]")))
                service.put("photos", kept(service.getJSONArray("photos"), req.s("del_photos2"), save(req, "photos[]")))
                ok(if (old == null) "添加成功" else "修改成功")
            }
        }
    },
    // type is the new status: "1" listed, "2" unlisted
    "/api/fuwu/set_fuwu" to signed { me, req ->
        val service = service(me, req.s("id"))
        when {
            service == null -> refuse("服务不存在")
            req.s("type") !in listOf("1", "2") -> refuse("操作有误")
            else -> { service.put("status", req.s("type")); ok(if (req.s("type") == "1") "上架成功" else "下架成功") }
        }
    },
    "/api/fuwu/del_fuwu" to signed { me, req ->
        val service = service(me, req.s("id"))
        when {
            service == null -> refuse("服务不存在")
            service.optString("status") == "1" -> refuse("请先下架该服务")
            else -> { delete("services") { it === service }; ok("删除成功") }
        }
    },
    // the card services (type 2) and how many customers bought each
    "/api/fuwu/card_list" to signed { me, req ->
        ok().put("list", paged(services(me).filter { it.optString("type") == "2" }.map {
            listed(it, "title", "price", "num").put("card_id", it.optString("id")).put("buy_count", buyers(it).size.toString())
        }, req))
    },
    "/api/fuwu/card_details" to signed { me, req ->
        val card = service(me, req.s("card_id"))
        if (card == null || card.optString("type") != "2") refuse("次卡不存在") else ok().put("list", paged(buyers(card).map {
            pick(it, "order_id", "sy_num", "pay_time").put("name", person(it.optString("user_id")).optString("name"))
                .put("face", person(it.optString("user_id")).optString("face"))
        }, req))
    },
    "/api/fuwu/card_user_details" to signed { me, req ->
        val bought = rows("card_buys").firstOrNull { it.optString("order_id") == req.s("order_id") && service(me, it.optString("card_id")) != null }
        if (bought == null) refuse("购卡记录不存在") else
            ok().put("list", JSONArray(rows("card_uses").filter { it.optString("order_id") == req.s("order_id") }.map { pick(it, "pay_time", "num") }))
    }
)
