package home

import V5.x_2
import com.selrabex.jimbo2023.app.ui.home.MainActivity

/**
 * The result of getServers is passed on together with a UiUpdateCoroutine bound to this activity.
 */
suspend fun loadServersCoroutine(activity: MainActivity) {
    val session = activity.viewModel.serversUseCase.repository.dataSource.getServers()
    x_2.b(x_2.c(session), UiUpdateCoroutine(activity))
}
