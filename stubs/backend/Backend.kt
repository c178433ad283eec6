/*
 * Replacement for the app's backend (https://backend.example/), a server that can't be had. It
 * answers the app's form posts as shared/notes/api.md sets them out: HTTP 200 always, a JSON
 * object with status "200" or "404" and msg, every scalar a string. Its data starts from
 * seed.json beside it and every change is kept in memory while it runs. The app reaches it
 * through the JVM's https.proxyHost/https.proxyPort and its tunnel (Tunnel.kt), and the files and
 * pages it names through http.proxyHost/http.proxyPort (see pom.xml), so Httputils keeps its addresses.
 * This file holds the HTTP plumbing and the shared helpers; each area's requests are in its own
 * file (Account.kt, Orders.kt, Services.kt, Profile.kt, Money.kt, Club.kt, Messages.kt).
 */
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import javax.imageio.ImageIO

/** How one request is answered. */
typealias Route = (Backend.Req) -> JSONObject

class Backend private constructor(port: Int) {

    /** One request: its path, the posted text fields and files (name and bytes), both by field name. */
    class Req(val path: String, val fields: Map<String, String>, val files: Map<String, List<Pair<String, ByteArray>>>) {
        fun s(name: String): String = fields[name] ?: ""
    }

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val tunnel = Tunnel.start(this, port)

    /** The Qiniu replacement, while one runs for this backend. */
    @Volatile var qiniu: Qiniu? = null
    val random = Random()

    /** The whole state: the seed's tables, changed in place. */
    val db = JSONObject(Backend::class.java.getResourceAsStream("/seed.json")!!.readBytes().toString(Charsets.UTF_8))

    /** The codes that get_codes issued, by phone. */
    val codes = HashMap<String, String>()

    /** Files posted with requests, by the name they are served under (/files/NAME). */
    val files = HashMap<String, ByteArray>()

    private val routes: Map<String, Route> = accountRoutes() + orderRoutes() + serviceRoutes() + profileRoutes() +
        moneyRoutes() + clubRoutes() + messageRoutes()

    init {
        val defaults = db.getJSONObject("defaults")
        for (table in defaults.keys()) rows(table).forEach { fill(table, it) }
        server.createContext("/") { ex -> ex.use { handle(it) } }
        server.start()
    }

    fun stop() {
        tunnel.stop()
        server.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (ex.requestMethod == "GET") return get(ex, path)
        // the requests come over https only (through the tunnel); one that came through the http proxy is refused
        if (ex.requestURI.isAbsolute) return send(ex, 403, "text/plain", "https only".toByteArray())
        val route = routes[path]
        val body = if (route == null) refuse("no such request: $path") else synchronized(this) { route(read(ex, path)) }
        send(ex, 200, "application/json; charset=utf-8", body.toString().toByteArray())
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** Files (posted ones, else a placeholder image of the name's colour) and the web pages the app opens. */
    private fun get(ex: HttpExchange, path: String) {
        if (path.startsWith("/files/")) {
            val name = path.removePrefix("/files/")
            val bytes = synchronized(this) { files[name] }
            return send(ex, 200, if (bytes == null) "image/png" else "application/octet-stream", bytes ?: placeholder(name))
        }
        val query = (ex.requestURI.rawQuery ?: "").split('&').associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val html = synchronized(this) { page(path.substringAfterLast('/'), query) }
        if (html == null) send(ex, 404, "text/plain", "not found".toByteArray())
        else send(ex, 200, "text/html; charset=utf-8", "<html><body>$html</body></html>".toByteArray())
    }

    private fun page(name: String, query: Map<String, String>): String? = when (name) {
        "agreement_detail" -> db.getJSONObject("agreements").optString(query["type"] ?: "").ifEmpty { null }
        "Business_data" -> account(query["token"] ?: "")?.let { me ->
            val done = rows("orders").count { it.optString("shop") == me.optString("user_id") && it.optString("order_status") in listOf("4", "5") }
            "<h3>经营数据</h3><p>已完成订单：$done</p><p>余额：${me.optString("money")}</p>"
        } ?: "<p>请先登录</p>"
        "help_detail" -> rows("help").firstOrNull { it.optString("id") == query["id"] }?.let { "<h3>${it.optString("title")}</h3><p>${it.optString("content")}</p>" }
        "message_detail" -> rows("messages").firstOrNull { it.optString("xid") == query["xid"] }?.let { "<h3>${it.optString("title")}</h3><p>${it.optString("desc")}</p>" }
        else -> null
    }

    private fun placeholder(name: String): ByteArray {
        val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 16) for (y in 0 until 16) image.setRGB(x, y, name.hashCode() and 0xffffff)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun read(ex: HttpExchange, path: String): Req = form(path, ex.requestHeaders.getFirst("Content-Type") ?: "", ex.requestBody.readBytes())

    /** A posted form, url-encoded or multipart, of the given Content-Type. */
    fun form(path: String, type: String, bytes: ByteArray): Req {
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, MutableList<Pair<String, ByteArray>>>()
        if (type.startsWith("multipart/form-data")) {
            val boundary = ("--" + type.substringAfter("boundary=").trim('"')).toByteArray()
            for (part in split(bytes, boundary)) {
                val head = indexOf(part, "\r\n\r\n".toByteArray(), 0)
                if (head < 0) continue
                val headers = String(part, 0, head, Charsets.UTF_8)
                val content = part.copyOfRange(head + 4, part.size - 2)
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                if (fileName == null) fields[name] = String(content, Charsets.UTF_8)
                else files.getOrPut(name) { ArrayList() }.add(fileName to content)
            }
        } else {
            for (pair in String(bytes, Charsets.UTF_8).split('&').filter { it.isNotEmpty() }) {
                fields[URLDecoder.decode(pair.substringBefore('='), "UTF-8")] =
                    URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }
        }
        return Req(path, fields, files)
    }

    /** The parts between multipart boundaries, each still starting with its CRLF. */
    private fun split(bytes: ByteArray, boundary: ByteArray): List<ByteArray> {
        val parts = ArrayList<ByteArray>()
        var at = indexOf(bytes, boundary, 0)
        while (at >= 0) {
            val next = indexOf(bytes, boundary, at + boundary.size)
            if (next < 0) break
            parts.add(bytes.copyOfRange(at + boundary.size + 2, next))
            at = next
        }
        return parts
    }

    private fun indexOf(bytes: ByteArray, what: ByteArray, from: Int): Int {
        outer@ for (i in from..bytes.size - what.size) {
            for (j in what.indices) if (bytes[i + j] != what[j]) continue@outer
            return i
        }
        return -1
    }

    // ---- helpers for the areas ---------------------------------------------------------------

    fun rows(table: String): List<JSONObject> = db.getJSONArray(table).objects()

    /** The rows of a table that belong to the technician me. */
    fun mine(table: String, me: JSONObject): List<JSONObject> = rows(table).filter { it.optString("shop") == me.getString("user_id") }

    /** Adds a row first (lists show the newest first), with the table's defaults for what it lacks. */
    fun insert(table: String, row: JSONObject): JSONObject {
        db.put(table, JSONArray(listOf(fill(table, row)) + rows(table)))
        return row
    }

    fun delete(table: String, drop: (JSONObject) -> Boolean) {
        db.put(table, JSONArray(rows(table).filterNot(drop)))
    }

    /** Gives row the table's default values (the seed's "defaults") for the keys it lacks. */
    private fun fill(table: String, row: JSONObject): JSONObject {
        val defaults = db.getJSONObject("defaults").optJSONObject(table) ?: return row
        for (key in defaults.keys()) if (!row.has(key)) row.put(key, when (val v = defaults.get(key)) {
            is JSONObject -> JSONObject(v.toString())
            is JSONArray -> JSONArray(v.toString())
            else -> v
        })
        return row
    }

    /** The next free number in a table's id column. */
    fun nextId(table: String, key: String): String = ((rows(table).maxOfOrNull { it.optString(key).toIntOrNull() ?: 0 } ?: 0) + 1).toString()

    fun account(token: String): JSONObject? = if (token.isEmpty()) null else rows("accounts").firstOrNull { it.optString("token") == token }

    /** A request that needs the login: the technician is the account whose token SignUtils sent. */
    fun signed(work: (JSONObject, Req) -> JSONObject): Route = { req ->
        val me = account(req.s("token"))
        if (me == null) refuse("请先登录") else work(me, req)
    }

    /** Anyone the app shows by user_id: a technician account or a customer (name, nickname, face). */
    fun person(userId: String): JSONObject {
        val account = rows("accounts").firstOrNull { it.optString("user_id") == userId }
            ?: return rows("customers").firstOrNull { it.optString("user_id") == userId } ?: JSONObject()
        val profile = account.getJSONObject("profile")
        val name = profile.optString("name").ifEmpty { account.getJSONObject("apply").optString("name") }
        return JSONObject().put("name", name).put("nickname", account.optString("nickname").ifEmpty { name })
            .put("face", profile.optString("face")).put("is_shop", account.optString("is_shop"))
    }

    /** Keeps the files posted under key and gives their URLs. */
    fun save(req: Req, key: String): List<String> = (req.files[key] ?: emptyList()).map { (name, bytes) ->
        val stored = "${files.size + 1}-" + name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        files[stored] = bytes
        "http://backend.example/files/$stored"
    }

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    companion object {
        /** Starts it on the port that http.proxyPort names, with its tunnel on https.proxyPort's. */
        fun start(): Backend = Backend(System.getProperty("http.proxyPort")!!.toInt())
    }
}

fun ok(msg: String = "操作成功"): JSONObject = JSONObject().put("status", "200").put("msg", msg)

fun refuse(msg: String): JSONObject = JSONObject().put("status", "404").put("msg", msg)

fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

fun JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }

/** The keys of row the app reads, scalars as strings ("" when absent), arrays and objects as they are. */
fun pick(row: JSONObject, vararg keys: String): JSONObject {
    val out = JSONObject()
    for (key in keys) out.put(key, row.opt(key).let { if (it is JSONArray || it is JSONObject) it else it?.toString() ?: "" })
    return out
}

/** Page p (from 1) of rows; a page past the end is empty, which is how the app stops loading more. */
fun paged(rows: List<JSONObject>, req: Backend.Req): JSONArray {
    val size = 5
    val from = ((req.s("p").toIntOrNull() ?: 1) - 1) * size
    return JSONArray(rows.drop(maxOf(from, 0)).take(size))
}

fun money(amount: Double): String = String.format("%.2f", amount)
