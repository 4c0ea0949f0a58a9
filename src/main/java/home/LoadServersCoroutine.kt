/*
 * Fetches the server list from the data source and feeds it, as one flow value, to
 * UiUpdateCoroutine.
 */
package home

import com.selrabex.jimbo2023.app.ui.home.MainActivity
import kotlinx.coroutines.flow.flowOf

suspend fun loadServersCoroutine(activity: MainActivity) {
    val locations = activity.viewModel().serversUseCase.repository.dataSource.getServers()
    flowOf(locations).collect(UiUpdateCoroutine(activity))
}
