package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import kotlinx.coroutines.flow.flowOf

suspend fun loadData(activity: SplashActivity) {
    val viewModel = activity.viewModel
    val configFlow =
        flowOf(viewModel.configUseCase.repository.remoteDataSource.fetchConfig())
    // saveConfig is given the SplashResponse carried by configFlow.
    configFlow.collect { data -> saveConfig(activity, data) }
}
