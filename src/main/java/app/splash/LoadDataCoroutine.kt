package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import kotlinx.coroutines.flow.flowOf

suspend fun loadData(activity: SplashActivity) {
    val viewModel = activity.viewModel
    val allNewMessages =
        flowOf(viewModel.configUseCase.repository.remoteDataSource.fetchConfig())
    // saveConfig is given the SplashResponse carried by allNewMessages.
    allNewMessages.collect { data -> saveConfig(activity, data) }
}
