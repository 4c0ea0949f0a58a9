package app.splash

import V5.x_2
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

suspend fun loadData(activity: SplashActivity) {
    val viewModel = activity.getViewModel()
    val allNewMessages =
        x_2.c(viewModel.configUseCase.repository.remoteDataSource.fetchConfig())
    // saveConfig is given the SplashResponse carried by allNewMessages.
    x_2.b(allNewMessages) { data -> saveConfig(activity, data) }
}
