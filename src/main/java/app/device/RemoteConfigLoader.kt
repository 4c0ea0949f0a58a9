/*
 * Fetches the remote configuration and returns only its config string, in a one-value Flow built
 * after the call completes.
 */
package app.device

import app.config.RemoteConfigSource
import app.mapper.AppClock
import app.network.ApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class RemoteConfigLoader(
    val api: ApiService,
    remoteConfigSource: RemoteConfigSource,
    clock: AppClock
) {
    suspend fun fetchRemoteConfig(): Flow<String?> {
        return flowOf(api.getRemoteConfig().config)
    }
}
