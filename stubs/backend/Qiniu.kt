/*
 * Replacement for Qiniu's upload service (uc.qbox.me and its upload hosts), a server that can't be
 * had. It serves the real SDK (com.qiniu:qiniu-android-sdk) as My_Friends_AddActivity uses it, with
 * the SDK's default configuration: https, a zone query (GET https://uc.qbox.me/v2/query) for the
 * token's bucket, then the upload to https://<upload host>/.
 * The SDK's OkHttp follows the JVM's proxy settings, and nothing else of its defaults can be pointed
 * elsewhere: its requests come through the backend's https tunnel (Tunnel.kt), which hands each one
 * to this while it runs (start() to stop()). An upload with a token the backend issued (token()), in
 * one form post or, over 4 MB, in chunks (mkblk, bput, mkfile), is kept in the backend's files under
 * a new persistentId, and the answer names it, as Qiniu answers when the token's policy asks for
 * processing (persistentOps).
 */
package stubs.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLSocket

private const val ACCESS_KEY = "club-access-key"
private const val SECRET_KEY = "club-secret-key"

private fun encode(bytes: ByteArray): String = Base64.getUrlEncoder().encodeToString(bytes)

private fun sign(data: String): String =
    encode(Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(SECRET_KEY.toByteArray(), "HmacSHA1")) }.doFinal(data.toByteArray()))

class Qiniu private constructor(private val backend: Backend) {
    /** The blocks of resumable uploads, by the context of their last chunk. */
    private val blocks = ConcurrentHashMap<String, ByteArray>()

    init {
        backend.qiniu = this
    }

    fun stop() {
        backend.qiniu = null
    }

    /** One tunnel, past its TLS: one request and its answer. */
    fun serve(ssl: SSLSocket) {
        val head = head(ssl.inputStream)
        fun header(name: String) = Regex("(?im)^$name:\\s*(.*?)\\s*$").find(head)?.groupValues?.get(1) ?: ""
        val body = ssl.inputStream.readNBytes(header("Content-Length").toIntOrNull() ?: 0)
        val line = head.substringBefore("\r\n").split(" ")
        val form = if (line[1] == "/") backend.form("/", header("Content-Type"), body) else null
        val (status, json) = when {
            line[0] == "GET" && line[1].startsWith("/v2/query?") -> 200 to zone()
            line[0] != "POST" -> 404 to JSONObject().put("error", "no such request")
            !valid(form?.s("token") ?: header("Authorization").removePrefix("UpToken ")) -> 401 to JSONObject().put("error", "bad token")
            form != null -> done(form.s("key"), form.files.getValue("file").first().second)
            line[1].startsWith("/mkblk/") -> chunk(ByteArray(0), body)
            line[1].startsWith("/bput/") -> blocks.remove(line[1].split("/")[2])?.let { chunk(it, body) } ?: (701 to JSONObject().put("error", "bad ctx"))
            line[1].startsWith("/mkfile/") -> done(String(Base64.getUrlDecoder().decode(line[1].substringAfter("/key/").substringBefore('/'))),
                String(body).split(",").map { blocks.remove(it) ?: ByteArray(0) }.reduce { all, block -> all + block })
            else -> 404 to JSONObject().put("error", "no such request")
        }
        val bytes = json.toString().toByteArray()
        ssl.outputStream.write(("HTTP/1.1 $status\r\nContent-Type: application/json\r\nX-Reqid: ${backend.random.nextInt(1000000)}\r\n" +
            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray() + bytes)
    }

    /** Every kind of upload host of the zone is this one. */
    private fun zone(): JSONObject = JSONObject().put("ttl", 86400).put("up", JSONObject().apply {
        for (tag in listOf("acc", "src", "old_acc", "old_src")) put(tag, JSONObject().put("main", JSONArray().put(UP_HOST)))
    })

    private fun valid(token: String): Boolean {
        val parts = token.split(":")
        val deadline = runCatching { JSONObject(String(Base64.getUrlDecoder().decode(parts[2]))).getLong("deadline") }.getOrDefault(0)
        return parts.size == 3 && parts[0] == ACCESS_KEY && parts[1] == sign(parts[2]) && deadline >= System.currentTimeMillis() / 1000
    }

    /** A chunk of a resumable upload added to its block, which is kept under a new context. */
    private fun chunk(block: ByteArray, bytes: ByteArray): Pair<Int, JSONObject> {
        val ctx = "ctx" + backend.random.nextInt(Int.MAX_VALUE)
        blocks[ctx] = block + bytes
        return 200 to JSONObject().put("ctx", ctx).put("crc32", CRC32().apply { update(bytes) }.value).put("offset", block.size + bytes.size)
    }

    /** The whole file: kept in the backend's files under its persistentId. */
    private fun done(key: String, bytes: ByteArray): Pair<Int, JSONObject> {
        val id = String.format("z0.%016x", backend.random.nextLong())
        synchronized(backend) { backend.files[id] = bytes }
        return 200 to JSONObject().put("key", key).put("persistentId", id)
    }

    companion object {
        /** Starts it for the backend whose files keep the uploads and whose tunnel brings its requests. */
        fun start(backend: Backend) = Qiniu(backend)

        /** An upload token for the Club bucket as Qiniu's server SDKs make it: access key, signature, put policy. */
        fun token(): String {
            val policy = JSONObject().put("scope", "club").put("deadline", System.currentTimeMillis() / 1000 + 3600)
                .put("persistentOps", "avthumb/mp4")
            val encoded = encode(policy.toString().toByteArray())
            return "$ACCESS_KEY:${sign(encoded)}:$encoded"
        }
    }
}
