/*
 * Uploads the device token with a ten-second limit and absorbs every failure, so nothing reaches
 * the caller. The upload itself goes through uploadFcmTokenCoroutine, and each failure type is
 * handled on its own. An unknown host shows a long connection-error toast, and a withTimeout
 * expiry is logged through AppLog under the activity's logTag and "initFireBase". A socket timeout
 * only prints its stack trace, while the final Throwable branch logs HTTP and socket errors.
 */
package home

import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import util.AppLog

suspend fun sendFcmTokenCoroutine(activity: MainActivity, task: Task<String>, token: String?) {
    try {
        // Sending the token is cancelled after 10000 ms. A null token fails inside
        // uploadFcmTokenCoroutine and reaches the Throwable branch.
        withTimeout(10000) {
            uploadFcmTokenCoroutine(activity, token)
        }
    } catch (e: UnknownHostException) {
        Toast.makeText(
            activity, activity.getString(R.string.error_connecting_server_message),
            Toast.LENGTH_LONG
        ).show()
    } catch (e: TimeoutCancellationException) {
        // withTimeout throws this once 10000 ms pass; it is logged rather than rethrown, so the
        // caller continues normally.
        AppLog.logError(
            activity.logTag,
            "initFireBase",
            e,
            "lifecycleScope.launch sendFcmTokenToServer TimeoutCancellationException"
        )
    } catch (e: SocketTimeoutException) {
        e.printStackTrace()
    } catch (e: Throwable) {
        when (e) {
            is UnknownHostException -> {
                Toast.makeText(
                    activity, activity.getString(R.string.error_connecting_server_message),
                    Toast.LENGTH_LONG
                ).show()
            }
            is HttpException -> {
                AppLog.logError(
                    activity.logTag,
                    "initFireBase",
                    e,
                    "lifecycleScope.launch sendFcmTokenToServer HttpException"
                )
            }
            is SocketTimeoutException -> {
                AppLog.logError(
                    activity.logTag,
                    "initFireBase",
                    e,
                    "lifecycleScope.launch sendFcmTokenToServer SocketTimeoutException"
                )
            }
            is SocketException -> {
                // This branch also matches subclasses of SocketException, such as
                // ConnectException.
                AppLog.logError(
                    activity.logTag,
                    "initFireBase",
                    e,
                    "lifecycleScope.launch sendFcmTokenToServer SocketException"
                )
            }
            else -> {
            }
        }

    }
}
