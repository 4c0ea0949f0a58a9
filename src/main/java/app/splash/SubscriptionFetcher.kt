/*
 * Imports cached configs for the stored subscription id, waits 500 ms, then loads the server cache
 * on the main thread. An exception during the import or the wait prints a stack trace and returns
 * before loading. An exception thrown while loading is also printed and swallowed.
 */
package app.splash

import config.ConfigImporter
import storage.ServerRepository

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SubscriptionFetcher(
    private val cacheKey: String,
    private val activity: SplashActivity
) {

    suspend fun fetch() {
        var importedCount: Int

        try {
            // A missing or null stored id becomes an empty string.
            val subid = ServerRepository.settingsStorage().decodeString("cache_subscription_id", "") ?: ""
            importedCount = ConfigImporter.importConfigs(cacheKey, subid).first
            delay(500)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            withContext(Dispatchers.Main) {
                ServerCacheLoader(importedCount, activity).load()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
