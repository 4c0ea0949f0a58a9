package home

import android.app.Dialog
import android.widget.Toast
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import java.net.SocketTimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

/**
 * Every failure, timeout or otherwise, is handled the same way: hide the loading dialog if one
 * exists and show a long connection-error toast. Only the caller's own cancellation goes on.
 */
suspend fun timedLoadCoroutine(activity: MainActivity) {
    try {

        // The whole load is cancelled after 10000 ms (10 seconds), which lands in the first catch.
        withTimeout(10000) {
            loadServersCoroutine(activity)
        }
    } catch (e: TimeoutCancellationException) {
        activity.loadingDialog?.hide()
        Toast.makeText(
            activity, activity.getString(R.string.error_connecting_server_message),
            Toast.LENGTH_LONG
        ).show()
    } catch (e: SocketTimeoutException) {
        activity.loadingDialog?.hide()
        Toast.makeText(
            activity, activity.getString(R.string.error_connecting_server_message),
            Toast.LENGTH_LONG
        ).show()
    } catch (e: Throwable) {
        currentCoroutineContext().ensureActive()
        activity.loadingDialog?.hide()
        Toast.makeText(
            activity, activity.getString(R.string.error_connecting_server_message),
            Toast.LENGTH_LONG
        ).show()
    }
}
