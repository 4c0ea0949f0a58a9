/*
 * Pings a host with the view model's ping parameters, waits 500 ms, then passes the first element
 * of the result to resultHandlerCoroutine on the main dispatcher. Any Exception is only printed,
 * and the handler is skipped.
 */
package home

import com.selrabex.jimbo2023.app.ui.home.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import network.PingUtil

suspend fun serverPingCoroutine(activity: MainActivity, host: String?) {
    try {
        val pingTime =
            PingUtil.ping(host, activity.viewModel().pingParams).first
        delay(500)
        withContext(Dispatchers.Main) {
            resultHandlerCoroutine(pingTime, activity)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
