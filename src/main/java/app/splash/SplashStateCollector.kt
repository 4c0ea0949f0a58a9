package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

class SplashStateCollector(
    private val activity: SplashActivity
) {

    /**
     * Passes each response from sendAdvertiseInfo to AdvertiseResponseHandler.
     */
    suspend fun collect() {
        val flow = activity.viewModel.repository.remoteDataSource.apiService.sendAdvertiseInfo()
        V5.x_2.b(V5.x_2.c(flow)) {
            AdvertiseResponseHandler(activity).handle(it)
        }
    }
}
