/*
 * Replacement for the app's backend (http://backend.example/), a server that can't be had. It
 * answers the app's form posts as shared/notes/api.md sets them out: HTTP 200 always, a JSON
 * object with status "200" or "404" and msg, every scalar a string. Its data starts from
 * seed.json beside it and every change is kept in memory while it runs. The app reaches it
 * through the JVM's http.proxyHost/http.proxyPort (see pom.xml), so Httputils stays as it is.
 */
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Random

class Backend private constructor(port: Int) {

    /** One posted request: its text fields and its files (name and bytes), both by field name. */
    class Req(val path: String, val fields: Map<String, String>, val files: Map<String, List<Pair<String, ByteArray>>>) {
        fun s(name: String): String = fields[name] ?: ""
    }

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val random = Random()

    /** The whole state: the seed's tables, changed in place. */
    val db = JSONObject(Backend::class.java.getResourceAsStream("/seed.json")!!.readBytes().toString(Charsets.UTF_8))

    /** The codes that get_codes issued, by phone. */
    private val codes = HashMap<String, String>()

    private val routes: Map<String, (Req) -> JSONObject> = mapOf(
        "/client/login/get_codes" to ::getCodes,
        "/api/api/login" to ::login
    )

    init {
        server.createContext("/") { ex -> ex.use { handle(it) } }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val route = routes[path]
        val body = if (route == null) error("404", "no such request: $path") else synchronized(this) {
            route(read(ex, path))
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun read(ex: HttpExchange, path: String): Req {
        val bytes = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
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

    // ---- answers -------------------------------------------------------------------------------

    private fun ok(msg: String = "操作成功"): JSONObject = JSONObject().put("status", "200").put("msg", msg)

    private fun error(status: String, msg: String): JSONObject = JSONObject().put("status", status).put("msg", msg)

    private fun rows(table: String): List<JSONObject> {
        val array: JSONArray = db.getJSONArray(table)
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    private fun strings(name: String): List<String> {
        val array = db.getJSONArray(name)
        return (0 until array.length()).map { array.getString(it) }
    }

    // ---- login ---------------------------------------------------------------------------------

    /** Issues a code for the phone and answers with it, as GetYzmCallback reads it. */
    private fun getCodes(req: Req): JSONObject {
        val mobile = req.s("mobile")
        if (!mobile.matches(Regex("1\\d{10}"))) return error("404", "手机号格式不正确")
        val code = String.format("%06d", random.nextInt(1000000))
        codes[mobile] = code
        return ok("发送成功").put("code", code)
    }

    /** Checks the code that get_codes issued; an unknown phone gets a new account with no application. */
    private fun login(req: Req): JSONObject {
        val mobile = req.s("mobile")
        // the phones that the login screen lets in with no code (LoginActivity)
        val trial = req.s("code").isEmpty() && strings("test_mobiles").contains(mobile)
        if (!trial && (req.s("code").isEmpty() || codes[mobile] != req.s("code"))) return error("404", "验证码错误")
        codes.remove(mobile)
        val account = rows("accounts").firstOrNull { it.getString("mobile") == mobile } ?: JSONObject()
            .put("mobile", mobile).put("user_id", (1000 + rows("accounts").size).toString()).put("is_shop", "0")
            .also { db.getJSONArray("accounts").put(it) }
        account.put("token", "t" + mobile + "-" + random.nextInt(1000000))
        return ok("登录成功").put("token", account.getString("token")).put("user_id", account.getString("user_id"))
            .put("is_shop", account.getString("is_shop"))
    }

    companion object {
        /** Starts it on the port that http.proxyPort names, where the app's requests arrive. */
        fun start(): Backend = Backend(System.getProperty("http.proxyPort")!!.toInt())
    }
}
