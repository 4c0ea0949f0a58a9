package home

import android.view.View
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import kotlinx.coroutines.flow.FlowCollector
import model.ServerLocation

/** Takes the loaded server list: the server list screen shows it, and the main screen says how much it holds. */
class UiUpdateCoroutine(val activity: MainActivity) : FlowCollector<List<ServerLocation>> {
    override suspend fun emit(value: List<ServerLocation>) {
        ServerActivity.locations = value
        activity.loadingDialog?.hide()
        if (activity.selectedLocation == null) {
            activity.drawerBinding?.tvServerName?.apply {
                visibility = View.VISIBLE
                text = activity.getString(R.string.servers_count_fmt, value.size, value.sumOf { it.servers.size })
            }
        }
    }
}
