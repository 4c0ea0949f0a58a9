/*
 * Rebuilds the splash view model's server cache from ServerRepository after configs are imported.
 * Only servers that pass the view model's subscription and keyword filters are kept, and then
 * updateListAction is set. SubscriptionFetcher runs this on the main thread.
 */
package app.splash

import storage.ServerRepository

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.app.ui.splash.SplashViewModel
import com.selrabex.jimbo2023.app.v2ray.dto.ProfileItem
import com.selrabex.jimbo2023.app.v2ray.dto.ServersCache

/**
 * importedCount is how many configs ConfigImporter.importConfigs imported. Zero or less leaves
 * the cache untouched.
 */
class ServerCacheLoader(
    private val importedCount: Int,
    private val activity: SplashActivity
) {

    fun load() {
        if (importedCount > 0) {
            val viewModel: SplashViewModel = activity.viewModel

            viewModel.serverList = ServerRepository.serverList()

            // rebuild the cache, filtered by subscription and keyword
            synchronized(viewModel) {
                // Clearing and refilling inside one lock on the view model means code that also
                // locks it never sees a half-built cache.
                viewModel.serversCache.clear()

                viewModel.serverList.forEach { id ->
                    val cfg: ProfileItem = ServerRepository.serverConfig(id) ?: return@forEach

                    // An empty filter matches everything. For example, a keywordFilter of "US"
                    // keeps only configs whose remarks contain "US", matched case-sensitively.
                    if (
                        (viewModel.subscriptionId.isEmpty() || viewModel.subscriptionId == cfg.subscriptionId) &&
                        (viewModel.keywordFilter.isEmpty() || cfg.remarks.contains(viewModel.keywordFilter))
                    ) {
                        viewModel.serversCache.add(ServersCache(id, cfg))
                    }
                }
            }

            // This is set after the lock is released, once the cache is complete.
            viewModel.updateListAction.value = -1
        }
    }
}
