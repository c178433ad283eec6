/*
 * Backend replacement (see Backend.kt): the balance with its bills, 谜币 (coins) with their
 * records, withdrawals, converting coins to the balance, and bank cards.
 */
package stubs.backend

import org.json.JSONArray
import org.json.JSONObject

/** Adds a record to bills (the balance, "money") or coins (谜币, "mb") and moves that balance by amount. */
internal fun Backend.bill(me: JSONObject, table: String, content: String, sign: String, amount: Double) {
    val field = if (table == "bills") "money" else "mb"
    val text = { v: Double -> if (table == "bills") money(v) else v.toLong().toString() }
    me.put(field, text(me.optString(field).toDouble() + if (sign == "+") amount else -amount))
    insert(table, JSONObject().put("id", nextId(table, "id")).put("shop", me.getString("user_id")).put("content", content)
        .put("type", sign).put("create_time", now()).put("money", text(amount)))
}

private fun Backend.records(me: JSONObject, table: String, req: Backend.Req): JSONArray =
    paged(mine(table, me).map { pick(it, "id", "content", "type", "create_time", "money") }, req)

internal fun Backend.moneyRoutes(): Map<String, Route> = mapOf(
    // user_bank: the first card, or blanks when there is none
    "/api/user/wallet" to signed { me, req ->
        val card = mine("banks", me).firstOrNull() ?: JSONObject()
        ok().put("money", me.optString("money")).put("list", records(me, "bills", req))
            .put("user_bank", pick(card, "bank_name").put("weihao", card.optString("bank_number").takeLast(4)))
    },
    "/api/user/mb_info" to signed { me, req -> ok().put("my_mb", me.optString("mb")).put("list", records(me, "coins", req)) },
    // one 谜币 makes one yuan
    "/api/user/mb_to_money" to signed { me, req ->
        val mb = req.s("mb").toLongOrNull()
        when {
            mb == null || mb <= 0 -> refuse("请输入转出数量")
            mb > me.optString("mb").toLong() -> refuse("谜币不足")
            else -> {
                bill(me, "coins", "转出到余额", "-", mb.toDouble())
                bill(me, "bills", "谜币转入", "+", mb.toDouble())
                ok("转出成功")
            }
        }
    },
    "/api/user/Cash_withdrawal" to signed { me, req ->
        val card = mine("banks", me).firstOrNull { it.optString("bank_id") == req.s("bank_id") }
        val amount = req.s("money").toDoubleOrNull()
        when {
            card == null -> refuse("请选择银行卡")
            amount == null || amount <= 0 -> refuse("请输入提现金额")
            amount > me.optString("money").toDouble() -> refuse("余额不足")
            else -> {
                bill(me, "bills", "提现到" + card.optString("bank_name") + "（尾号" + card.optString("bank_number").takeLast(4) + "）", "-", amount)
                ok("提现申请已提交")
            }
        }
    },
    "/api/user/add_bank" to signed { me, req ->
        when {
            req.s("name").isBlank() || req.s("bank_name").isBlank() -> refuse("请填写完整信息")
            !req.s("bank_number").matches(Regex("\\d{10,19}")) -> refuse("银行卡号格式不正确")
            else -> {
                insert("banks", JSONObject().put("bank_id", nextId("banks", "bank_id")).put("shop", me.getString("user_id")).put("name", req.s("name"))
                    .put("bank_number", req.s("bank_number")).put("bank_name", req.s("bank_name")).put("mobile", req.s("mobile")))
                ok("添加成功")
            }
        }
    },
    "/api/user/bank_list" to signed { me, _ ->
        ok().put("list", JSONArray(mine("banks", me).map { pick(it, "bank_id", "name", "bank_number", "bank_name", "mobile") }))
    },
    "/api/user/del_bank" to signed { me, req ->
        val card = mine("banks", me).firstOrNull { it.optString("bank_id") == req.s("bank_id") }
        if (card == null) refuse("银行卡不存在") else { delete("banks") { it === card }; ok("删除成功") }
    }
)
