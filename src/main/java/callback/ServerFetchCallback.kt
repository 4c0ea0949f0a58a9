package callback

import android.os.Handler
import app.splash.SplashStepRunnable
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import util.transform
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * The answer of the domain file: the first of this callback and the 15 s fallback to take the flag
 * wins. An encoded "https" address becomes BASE_URL; anything else, or a failure, the default.
 */
class ServerFetchCallback(
    private val handled: Ref.BooleanRef,
    private val activity: SplashActivity,
    private val handler: Handler,
    private val timeoutTask: Runnable,
) : Callback {

    override fun onResponse(call: Call, response: Response) {
        val body = response.use { if (it.isSuccessful) it.body?.string().orEmpty() else "" }
        val address = try {
            transform(activity, body)
        } catch (e: Exception) {
            ""
        }
        finish(address.takeIf { it.startsWith("https") })
    }

    override fun onFailure(call: Call, e: IOException) = finish(null)

    private fun finish(address: String?) {
        synchronized(handled) {
            if (handled.element) return
            handled.element = true
        }
        handler.removeCallbacks(timeoutTask)
        if (address != null) AppPreferences.Key.BASE_URL.setString(address) else activity.setDefaultBaseUrl()
        activity.runOnUiThread(SplashStepRunnable(activity, 1))
    }
}
