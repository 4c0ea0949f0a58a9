package config

import android.util.Base64
import com.selrabex.jimbo2023.app.v2ray.dto.EConfigType
import com.selrabex.jimbo2023.app.v2ray.dto.ProfileItem
import com.selrabex.jimbo2023.app.v2ray.dto.V2rayConfig
import json.JsonParser
import storage.ServerRepository

/**
 * Imports v2ray JSON configs into ServerRepository. The text is one JSON config, one config a
 * line, or either of those in base64; a line may also be a config in base64.
 */
object ConfigImporter {

    /**
     * Returns the number of servers imported and the number of entries skipped. An entry is
     * skipped when it is not a JSON config with a proxy outbound.
     */
    fun importConfigs(text: String?, subscriptionId: String): Pair<Int, Int> {
        var body = text?.trim().orEmpty()
        if (body.isEmpty()) return Pair(0, 0)
        if (!body.startsWith("{")) {
            val decoded = decodeBase64(body)
            if (decoded != null && decoded.startsWith("{")) body = decoded
        }

        // A whole text that is one config is imported as one, even when it spans several lines.
        if (body.startsWith("{") && importConfig(body, subscriptionId)) return Pair(1, 0)

        val entries = body.lines().map { it.trim() }.filter { it.isNotEmpty() }
        var imported = 0
        entries.forEach { entry ->
            val json = if (entry.startsWith("{")) entry else decodeBase64(entry)
            if (json != null && importConfig(json, subscriptionId)) imported++
        }
        return Pair(imported, entries.size - imported)
    }

    private fun importConfig(json: String, subscriptionId: String): Boolean {
        val config = try {
            JsonParser.fromJson(V2rayConfig::class.java, json)
        } catch (e: Exception) {
            return false
        }
        val outbound = config.proxyOutbound ?: return false

        val profile = ProfileItem.create(EConfigType.CUSTOM)
        profile.remarks = config.remarks ?: System.currentTimeMillis().toString()
        profile.server = outbound.serverAddress
        profile.serverPort = outbound.serverPort?.toString()
        profile.subscriptionId = subscriptionId

        val guid = ServerRepository.saveServerConfig(profile)
        ServerRepository.saveServerRaw(guid, json)
        return true
    }

    /** The trimmed decoded text, or null when text is not base64 (standard or URL-safe). */
    private fun decodeBase64(text: String): String? {
        for (flags in intArrayOf(Base64.DEFAULT, Base64.URL_SAFE)) {
            try {
                return String(Base64.decode(text, flags), Charsets.UTF_8).trim()
            } catch (e: IllegalArgumentException) {
                // try the next alphabet
            }
        }
        return null
    }
}
