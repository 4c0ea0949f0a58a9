/*
 * Sends one request through OkHttp and hands the result to ServerFetchCallback, together with the
 * shared flag, the handler and the timeout task. If starting the call throws, the pending
 * timeoutTask is removed from the handler and the default base URL is set. A SplashStepRunnable is
 * then posted to the UI thread with a step code chosen by the exception type.
 */
package app.splash

import android.os.Handler

import callback.ServerFetchCallback

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.TimeoutCancellationException

import okhttp3.OkHttpClient
import okhttp3.Request

class ConnectivityProbe(
    private val client: OkHttpClient,
    private val request: Request,
    private val handler: Handler,
    private val timeoutTask: Runnable,
    private val activity: SplashActivity,
    private val callbackRef: Ref.BooleanRef
) {

    fun probe() {
        try {
            val call = client.newCall(request)
            call.enqueue(
                ServerFetchCallback(
                    callbackRef,
                    activity,
                    handler,
                    timeoutTask
                )
            )
        } catch (_: UnknownHostException) {
            // timeoutTask is removed first so it cannot fire after this path has already moved the
            // splash on.
            handler.removeCallbacks(timeoutTask)
            activity.setDefaultBaseUrl()
            // UnknownHostException gives step 2, which SplashStepRunnable sends to
            // launchMainActivity, the same as steps 3, 4 and 5.
            activity.runOnUiThread(SplashStepRunnable(activity, 2))
        } catch (_: TimeoutCancellationException) {
            handler.removeCallbacks(timeoutTask)
            activity.setDefaultBaseUrl()
            activity.runOnUiThread(SplashStepRunnable(activity, 3))
        } catch (_: SocketTimeoutException) {
            handler.removeCallbacks(timeoutTask)
            activity.setDefaultBaseUrl()
            activity.runOnUiThread(SplashStepRunnable(activity, 4))
        } catch (_: Throwable) {
            handler.removeCallbacks(timeoutTask)
            activity.setDefaultBaseUrl()
            activity.runOnUiThread(SplashStepRunnable(activity, 5))
        }
    }
}
