// Stand-in for the V2Ray core library: an engine that starts and stops over a v2ray JSON config and measures a server's delay by a real TCP connect to the config's proxy outbound. It does not tunnel traffic.
package v2ray.core

import java.net.InetSocketAddress
import java.net.Socket
import org.json.JSONObject

/** One engine runs one config at a time. */
class CoreEngine {

    @Volatile
    var isRunning = false
        private set

    /** The config the engine runs, or null while stopped. */
    @Volatile
    var config: String? = null
        private set

    /** Throws when configJson is not a JSON object. A running config is replaced. */
    @Synchronized
    fun start(configJson: String) {
        JSONObject(configJson)
        config = configJson
        isRunning = true
    }

    @Synchronized
    fun stop() {
        isRunning = false
        config = null
    }

    companion object {
        const val DEFAULT_TIMEOUT_MILLIS = 5000

        private val PROXY_PROTOCOLS = setOf("vmess", "vless", "trojan", "shadowsocks", "socks")

        /**
         * The TCP connect time in ms to the address and port of the config's first proxy outbound
         * (settings.vnext[0] or settings.servers[0]), or -1 when there is none or the connect fails.
         */
        fun measureDelay(configJson: String, timeoutMillis: Int = DEFAULT_TIMEOUT_MILLIS): Long {
            val target = proxyTarget(configJson) ?: return -1L
            return try {
                val address = InetSocketAddress(target.first, target.second)
                if (address.isUnresolved) return -1L
                Socket().use { socket ->
                    val start = System.nanoTime()
                    socket.connect(address, timeoutMillis)
                    (System.nanoTime() - start) / 1_000_000
                }
            } catch (e: Exception) {
                -1L
            }
        }

        private fun proxyTarget(configJson: String): Pair<String, Int>? {
            return try {
                val outbounds = JSONObject(configJson).optJSONArray("outbounds") ?: return null
                for (i in 0 until outbounds.length()) {
                    val outbound = outbounds.optJSONObject(i) ?: continue
                    if (outbound.optString("protocol") !in PROXY_PROTOCOLS) continue
                    val settings = outbound.optJSONObject("settings") ?: return null
                    val server = (settings.optJSONArray("vnext") ?: settings.optJSONArray("servers"))
                        ?.optJSONObject(0) ?: return null
                    val address = server.optString("address")
                    val port = server.optInt("port", -1)
                    return if (address.isEmpty() || port !in 1..65535) null else Pair(address, port)
                }
                null
            } catch (e: Exception) {
                null
            }
        }
    }
}
