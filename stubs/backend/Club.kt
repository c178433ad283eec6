/*
 * Backend replacement (see Backend.kt): the technician's Club posts and their comments. A
 * comment has fid ""; a reply has fid = its comment's id and fuid = the user it answers. likes
 * holds the user_ids that liked a comment or reply.
 */
package stubs.backend

import org.json.JSONArray
import org.json.JSONObject

private fun Backend.post(me: JSONObject, id: String): JSONObject? = mine("posts", me).firstOrNull { it.optString("qz_id") == id }

/** A comment or reply as the app reads it, with is_zan for the technician me. */
private fun Backend.comment(me: JSONObject, row: JSONObject): JSONObject {
    val author = person(row.optString("user_id"))
    val likes = row.getJSONArray("likes").strings()
    return pick(row, "id", "user_id", "create_time", "details").put("face", author.optString("face")).put("nickname", author.optString("nickname"))
        .put("zan", likes.size.toString()).put("is_zan", if (me.getString("user_id") in likes) "1" else "0")
}

/** A post with its author (the technician) and counts. */
private fun Backend.postRow(me: JSONObject, post: JSONObject, vararg keys: String): JSONObject {
    val full = JSONObject(post.toString()).put("shop_name", me.optString("shop_name")).put("name", person(me.getString("user_id")).optString("name"))
        .put("face", me.getJSONObject("profile").optString("face"))
        .put("pl_num", rows("comments").count { it.optString("qz_id") == post.optString("qz_id") }.toString())
        .put("goods_title", rows("services").firstOrNull { it.optString("id") == post.optString("goods_id") }?.optString("title") ?: "")
    return pick(full, *keys)
}

internal fun Backend.clubRoutes(): Map<String, Route> = mapOf(
    "/api/user/quanzi" to signed { me, req ->
        ok().put("list", paged(mine("posts", me).map { postRow(me, it, "qz_id", "title", "photo", "video", "shop_name", "name", "face", "zan") }, req))
    },
    "/client/index/quanzi_details" to signed { me, req ->
        val post = post(me, req.s("qz_id"))
        if (post == null) refuse("动态不存在") else ok().put("details",
            postRow(me, post, "qz_id", "face", "title", "photo", "video", "name", "shop_name", "zan", "goods_id", "goods_title", "pl_num"))
    },
    // video is the upload service's persistentId for the video file, served back under that name
    "/api/user/add_quanzi" to signed { me, req ->
        val cover = save(req, "photo[]").firstOrNull()
        when {
            req.s("title").isBlank() -> refuse("请输入标题")
            cover == null -> refuse("请上传封面")
            req.s("video").isBlank() -> refuse("请上传视频")
            req.s("goods_id").isNotEmpty() && mine("services", me).none { it.optString("id") == req.s("goods_id") } -> refuse("服务不存在")
            else -> {
                insert("posts", JSONObject().put("qz_id", nextId("posts", "qz_id")).put("shop", me.getString("user_id")).put("title", req.s("title"))
                    .put("photo", cover).put("video", "http://backend.example/files/" + req.s("video")).put("goods_id", req.s("goods_id"))
                    .put("zan", "0").put("create_time", now()))
                ok("发布成功")
            }
        }
    },
    "/api/user/del_quanzi" to signed { me, req ->
        val post = post(me, req.s("qz_id"))
        if (post == null) refuse("动态不存在") else {
            delete("posts") { it === post }
            delete("comments") { it.optString("qz_id") == req.s("qz_id") }
            ok("删除成功")
        }
    },
    // the comments of one post, each with all its replies (huifu); opened from a Club message (xid), it marks that read
    "/client/Client/quanzi_pl" to signed { me, req ->
        if (post(me, req.s("qz_id")) == null) refuse("动态不存在") else {
            readMessage(me, req.s("xid"))
            val all = rows("comments").filter { it.optString("qz_id") == req.s("qz_id") }
            ok().put("list", paged(all.filter { it.optString("fid") == "" }.map { top ->
                comment(me, top).put("huifu", JSONArray(all.filter { it.optString("fid") == top.optString("id") }.reversed().map {
                    comment(me, it).put("hf_nickname", person(it.optString("fuid")).optString("nickname"))
                }))
            }, req))
        }
    },
    // likes or unlikes a comment or reply; count is the new total
    "/client/Client/qzdz" to signed { me, req ->
        val row = rows("comments").firstOrNull { it.optString("id") == req.s("id") }
        if (row == null) refuse("评论不存在") else {
            val likes = row.getJSONArray("likes").strings()
            val liked = me.getString("user_id") !in likes
            row.put("likes", JSONArray(if (liked) likes + me.getString("user_id") else likes - me.getString("user_id")))
            ok(if (liked) "点赞成功" else "已取消点赞").put("count", row.getJSONArray("likes").length().toString())
        }
    },
    "/client/Client/add_club_pl" to signed { me, req ->
        val parent = rows("comments").firstOrNull { it.optString("id") == req.s("fid") && it.optString("fid") == "" }
        when {
            rows("posts").none { it.optString("qz_id") == req.s("qz_id") } -> refuse("动态不存在")
            req.s("fid").isNotEmpty() && parent == null -> refuse("评论不存在")
            req.s("details").isBlank() -> refuse("请输入评论内容")
            else -> {
                insert("comments", JSONObject().put("id", nextId("comments", "id")).put("qz_id", req.s("qz_id")).put("fid", req.s("fid"))
                    .put("user_id", me.getString("user_id")).put("fuid", req.s("fuid")).put("details", req.s("details"))
                    .put("create_time", now()).put("likes", JSONArray()))
                ok("评论成功")
            }
        }
    },
    // only the author may delete; a comment goes with its replies
    "/client/Client/del_qzpl" to signed { me, req ->
        val row = rows("comments").firstOrNull { it.optString("id") == req.s("id") }
        when {
            row == null -> refuse("评论不存在")
            row.optString("user_id") != me.getString("user_id") -> refuse("只能删除自己的评论")
            else -> { delete("comments") { it === row || it.optString("fid") == req.s("id") }; ok("删除成功") }
        }
    }
)
