package network

import java.net.InetSocketAddress
import java.net.Socket

/** The port pinged when the host names none, and how long a connect may take. */
data class PingParams(
    val port: Int = 443,
    val timeoutMillis: Int = 3000,
)

/** Measures a server's TCP connect time. */
object PingUtil {

    /**
     * host is "name", "name:port" or "[v6]:port". Returns the connect time in ms and null, or -1
     * and the failure's message.
     */
    fun ping(host: String?, params: PingParams): Pair<Long, String?> {
        if (host.isNullOrBlank()) return Pair(-1L, "No host")
        var name = host.trim()
        var port = params.port
        val colon = name.lastIndexOf(':')
        if (colon > 0 && (name.startsWith("[") || name.indexOf(':') == colon)) {
            name.substring(colon + 1).toIntOrNull()?.let {
                port = it
                name = name.substring(0, colon)
            }
        }
        name = name.removePrefix("[").removeSuffix("]")

        return try {
            val address = InetSocketAddress(name, port)
            if (address.isUnresolved) return Pair(-1L, "Unresolved host $name")
            Socket().use { socket ->
                val start = System.nanoTime()
                socket.connect(address, params.timeoutMillis)
                Pair((System.nanoTime() - start) / 1_000_000, null)
            }
        } catch (e: Exception) {
            Pair(-1L, e.message ?: e.javaClass.simpleName)
        }
    }
}
