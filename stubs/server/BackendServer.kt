// Stand-in for the app's backend and its domain mirrors: a small HTTPS server that serves the mirror
// files, the advertise answer, the remote config and the server list from a data file, and records
// what the app sends. The README's start runs it on 127.0.0.1:443.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class BackendServer(dataFile: File, keyStore: File, password: String, port: Int) {

    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject

    /** "METHOD path body" of every request, in order. */
    val received = CopyOnWriteArrayList<String>()

    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        val keys = KeyStore.getInstance("PKCS12")
        keyStore.inputStream().use { keys.load(it, password.toCharArray()) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagers.init(keys, password.toCharArray())
        val tls = SSLContext.getInstance("TLS")
        tls.init(keyManagers.keyManagers, null, null)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        received += "${exchange.requestMethod} $path $body".trim()
        println("backend: ${received.last()}")
        val answer = when {
            path.endsWith("/domain.txt") || path.endsWith("/domainx.txt") -> data["domain"].asString
            path == "/api/advertise" -> data["advertise"].toString()
            path == "/api/config" -> data["config"].toString()
            path == "/api/servers" -> data["servers"].toString()
            path == "/api/fcm-token" -> "{}"
            else -> null
        }
        val bytes = (answer ?: "").toByteArray()
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }
}
