/*
 * Backend replacement (see Backend.kt): SMS codes, login, the technician application and its
 * review state, and the tokens for the IM and upload stand-ins and the version check.
 */
package stubs.backend

import org.json.JSONObject

internal fun Backend.accountRoutes(): Map<String, Route> = mapOf(
    // issues a code for the phone and answers with it, as GetYzmCallback reads it
    "/client/login/get_codes" to { req ->
        val mobile = req.s("mobile")
        if (!mobile.matches(Regex("1\\d{10}"))) refuse("手机号格式不正确") else {
            val code = String.format("%06d", random.nextInt(1000000))
            codes[mobile] = code
            ok("发送成功").put("code", code)
        }
    },
    // checks the code that get_codes issued; an unknown phone gets a new account with no application
    "/api/api/login" to { req ->
        val mobile = req.s("mobile")
        // the phones that the login screen lets in with no code (LoginActivity)
        val trial = req.s("code").isEmpty() && db.getJSONArray("test_mobiles").strings().contains(mobile)
        if (!trial && (req.s("code").isEmpty() || codes[mobile] != req.s("code"))) refuse("验证码错误") else {
            codes.remove(mobile)
            val account = rows("accounts").firstOrNull { it.optString("mobile") == mobile } ?: (1000 + rows("accounts").size)
                .let { insert("accounts", JSONObject().put("mobile", mobile).put("user_id", "$it").put("codes", "M$it")) }
            account.put("token", "t" + mobile + "-" + random.nextInt(1000000))
            ok("登录成功").put("token", account.getString("token")).put("user_id", account.getString("user_id"))
                .put("is_shop", account.getString("is_shop"))
        }
    },
    "/api/api/get_cate" to signed { _, _ -> ok().put("cate_list", db.getJSONArray("shop_cates")) },
    "/api/api/jishiinfo" to signed { me, _ ->
        val details = JSONObject(me.getJSONObject("apply").toString()).put("kf_mobile", db.getString("tel"))
        if (details.has("name")) details.put("id", me.getString("user_id")).put("cate_name", shopCate(details.optString("fuwu")))
        ok().put("sta", me.getString("is_shop")).put("details", details)
    },
    // the application: kept, and under review ("2") until an admin outside the app decides
    "/api/api/add_jishi" to signed { me, req ->
        val inviter = rows("accounts").firstOrNull { req.s("code").isNotEmpty() && it.optString("codes") == req.s("code") }
        when {
            me.getString("is_shop") == "1" -> refuse("您已是认证谜商")
            me.getString("is_shop") == "2" -> refuse("资料审核中，请耐心等待")
            req.s("name").isBlank() || req.s("shop_name").isBlank() -> refuse("请填写完整资料")
            shopCate(req.s("fuwu")).isEmpty() -> refuse("请选择服务类型")
            req.s("code").isNotEmpty() && inviter == null -> refuse("邀请码不存在")
            else -> {
                val apply = JSONObject()
                for (key in listOf("shop_name", "name", "sex", "mobile", "id_card", "addr", "jd", "wd", "fuwu", "qudao", "desc", "code")) apply.put(key, req.s(key))
                me.put("apply", apply).put("is_shop", "2")
                if (inviter != null && rows("invites").none { it.optString("user_id") == me.getString("user_id") })
                    insert("invites", JSONObject().put("shop", inviter.getString("user_id")).put("user_id", me.getString("user_id")).put("create_time", now()))
                ok("提交成功，请等待审核")
            }
        }
    },
    "/client/index/GetToken" to signed { me, _ -> ok().put("token", "rong-" + me.getString("user_id")) },
    "/api/user/get_token" to signed { _, _ -> ok().put("uptoken", Qiniu.token()) },
    // the version check reads no status, only these six keys (ModelImpleUpdateCallback)
    "/client/client/newcheck" to { req ->
        // one latest version per app and platform: 2 the user's Android app, 4 the technician's
        val latest = db.getJSONObject("version").getJSONObject(req.s("type"))
        val update = if (req.s("ver") == latest.getString("ver")) "No" else "Yes"
        pick(latest, "apk_file_url", "update_log", "target_size", "new_md5", "constraint").put("update", update)
            .put("status", "200").put("msg", "")
    }
)

private fun Backend.shopCate(id: String): String =
    rows("shop_cates").firstOrNull { it.optString("cate_id") == id }?.optString("cate_name") ?: ""
