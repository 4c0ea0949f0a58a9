package com.selrabex.jimbo2023.app.v2ray.dto

/**
 * The parts of a v2ray JSON config the app reads: its remarks and its outbounds. Every field has a
 * default, so Gson builds it through the no-argument constructor.
 */
data class V2rayConfig(
    var remarks: String? = null,
    var outbounds: List<OutboundBean>? = null,
) {
    /** The first outbound whose protocol goes through a server; null when there is none. */
    val proxyOutbound: OutboundBean?
        get() = outbounds?.firstOrNull { it.protocol in PROXY_PROTOCOLS }

    data class OutboundBean(
        var protocol: String? = null,
        var settings: OutSettingsBean? = null,
    ) {
        /** vmess and vless name their server in vnext, the other protocols in servers. */
        private val server: ServerBean?
            get() = settings?.vnext?.firstOrNull() ?: settings?.servers?.firstOrNull()

        val serverAddress: String?
            get() = server?.address

        val serverPort: Int?
            get() = server?.port
    }

    data class OutSettingsBean(
        var vnext: List<ServerBean>? = null,
        var servers: List<ServerBean>? = null,
    )

    data class ServerBean(
        var address: String? = null,
        var port: Int? = null,
    )

    companion object {
        private val PROXY_PROTOCOLS = setOf("vmess", "vless", "trojan", "shadowsocks", "socks")
    }
}
