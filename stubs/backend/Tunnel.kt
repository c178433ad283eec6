/*
 * The https side of the replacements for the app's backend and Qiniu's upload service. The JVM's
 * https.proxyHost/https.proxyPort (pom.xml) point at start()'s port, so every https request opens a
 * tunnel (CONNECT) here. TLS ends here, with a certificate for backend.example, uc.qbox.me and the
 * upload host that the JDK's keytool makes once per run and that the JVM trusts through
 * javax.net.ssl.trustStore. A tunnel to backend.example is handed on to the backend's HTTP port;
 * one to another host is one request for the Qiniu replacement, while it runs.
 */
package stubs.backend

import java.io.File
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

const val UP_HOST = "upload.qiniup.com"
private const val PASSWORD = "backend-stub"

/** The key and self-signed certificate for the hosts asked through the tunnel, made once per run. */
private val keys: File by lazy {
    val file = File.createTempFile("backend", ".p12").apply { delete(); deleteOnExit() }
    val made = ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "backend",
        "-keyalg", "EC", "-dname", "CN=backend.example", "-ext", "SAN=dns:backend.example,dns:uc.qbox.me,dns:$UP_HOST",
        "-validity", "2", "-keystore", file.path, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor()
    check(made == 0) { "keytool failed" }
    System.setProperty("javax.net.ssl.trustStore", file.path)
    System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
    file
}

private val tls: SSLContext by lazy {
    val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, PASSWORD.toCharArray()) } }
    val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD.toCharArray()) }
    SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
}

/** The head of an HTTP message, up to its blank line. */
fun head(input: InputStream): String {
    val text = StringBuilder()
    while (!text.endsWith("\r\n\r\n")) text.append(input.read().takeIf { it >= 0 }?.toChar() ?: break)
    return text.toString()
}

class Tunnel private constructor(private val backend: Backend, private val httpPort: Int) {
    private val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress("127.0.0.1", Integer.getInteger("https.proxyPort")!!)) }
    private val open = ConcurrentHashMap.newKeySet<Socket>()

    init {
        keys // made, and trusted by the JVM, before the first https request
        thread(isDaemon = true, name = "tunnel") {
            while (true) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                open.add(socket)
                thread(isDaemon = true) { runCatching { socket.use { serve(it) } }; open.remove(socket) }
            }
        }
    }

    fun stop() {
        server.close()
        open.forEach { runCatching { it.close() } }
    }

    private fun serve(socket: Socket) {
        val connect = head(socket.getInputStream())
        if (!connect.startsWith("CONNECT ")) return
        socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        val ssl = tls.socketFactory.createSocket(socket, "127.0.0.1", socket.port, false) as SSLSocket
        ssl.useClientMode = false
        if (connect.split(" ")[1].substringBefore(':') != "backend.example") return ssl.use { backend.qiniu?.serve(it) }
        Socket("127.0.0.1", httpPort).use { http ->
            thread(isDaemon = true) { runCatching { http.getInputStream().copyTo(ssl.outputStream) }; runCatching { ssl.close() } }
            runCatching { ssl.inputStream.copyTo(http.getOutputStream()) }
        }
    }

    companion object {
        /** Starts it for backend, whose requests it hands on to httpPort. */
        fun start(backend: Backend, httpPort: Int) = Tunnel(backend, httpPort)
    }
}
