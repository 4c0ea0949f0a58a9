/*
 * Calls sendAdvertiseInfo once and passes the reply to a new AdvertiseResponseHandler; the
 * single-item flow collects exactly one value, so handle runs once.
 */
package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import kotlinx.coroutines.flow.flowOf

class SplashStateCollector(
    private val activity: SplashActivity
) {

    suspend fun collect() {
        val response = activity.viewModel.repository.remoteDataSource.apiService.sendAdvertiseInfo()
        flowOf(response).collect {
            AdvertiseResponseHandler(activity).handle(it)
        }
    }
}
