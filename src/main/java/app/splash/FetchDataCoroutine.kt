/*
 * Runs loadData, which fetches, stores and acts on the remote config, inside a coroutine with a
 * time limit. Timeouts, socket timeouts and any other error all lead to the same fallback path in
 * the activity. The only difference between these cases is how the error is logged: socket
 * timeouts and timeouts go through AppLog with the exception, and the rest go through Log.e with
 * the message.
 */
package app.splash

import appstate.AnalyticsProvider
import android.util.Log
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import java.net.SocketTimeoutException
import util.AppLog

/**
 * Every catch marks smart inactive and calls completeLoading, so the splash moves on even when no
 * config arrives; only a cancelled caller stops here.
 */
suspend fun fetchData(activity: SplashActivity) {
    try {
        // withTimeout cancels loadData after 10000 ms and throws TimeoutCancellationException. The
        // first catch handles it before the general Throwable catch can.
        withTimeout(10000L) {
            loadData(activity)
        }
    } catch (e: TimeoutCancellationException) {
        AnalyticsProvider.setSmartActive(false)

        activity.completeLoading()
        AppLog.logError(
            activity.TAG, "fetchData", e,
            "lifecycleScope.launch TimeoutCancellationException"
        )

    } catch (e: SocketTimeoutException) {
        AnalyticsProvider.setSmartActive(false)
        activity.completeLoading()
        AppLog.logError(
            activity.TAG, "fetchData", e,
            "lifecycleScope.launch SocketTimeoutException"
        )
    }

    catch (e: Throwable) {
        // ensureActive throws if this coroutine's own job was cancelled. That rethrows the
        // cancellation instead of taking the fallback path below.
        currentCoroutineContext().ensureActive()
        AnalyticsProvider.setSmartActive(false)
        activity.completeLoading()
        Log.e("fetchData", "Error: ${e.message}")
    }
}
