package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

class SplashTimeoutTask(
    private val timeout: Long,
    private val activity: SplashActivity
) {

    /**
     * timeout is in milliseconds. Every failure, including the timeout itself, is
     * swallowed, so the caller gets no signal and nothing here advances the splash. Only the
     * caller's own cancellation goes on.
     */
    suspend fun run() {
        try {
            withTimeout(timeout) {
                SplashStateCollector(activity).collect()
            }
        } catch (_: UnknownHostException) {
        } catch (_: TimeoutCancellationException) {
        } catch (_: SocketTimeoutException) {
        } catch (t: Throwable) {
            currentCoroutineContext().ensureActive()
        }
    }
}
