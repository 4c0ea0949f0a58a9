/*
 * Fetches the ad configuration and passes it through the mapper, and registers the device under
 * its stored unique id. Each method finishes its network call first and then wraps the single
 * result in a one-value Flow.
 */
package app.device

import app.config.RemoteConfigSource
import app.mapper.AdMapper
import app.model.AdConfig
import app.network.ApiService
import com.google.gson.JsonObject
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class AdConfigMapper(
    val api: ApiService,
    remoteConfigSource: RemoteConfigSource,
    val mapper: AdMapper,
) {
    suspend fun buildAdConfig(): Flow<AdConfig> {
        val response = api.getAdConfig()
        return flowOf(mapper.mapExternalToAdConfig(response))
    }

    suspend fun registerDevice(): Flow<Any?> {
        // The id is read from preferences at call time, so registration sends whatever id is
        // stored at that moment.
        val payload = JsonObject().apply {
            addProperty("uniqueDeviceId", AppPreferences.Key.UNIQUE_DEVICE_ID.getString())
        }
        return flowOf(api.registerDevice(payload))
    }
}
