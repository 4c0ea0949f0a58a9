package app.splash

import android.util.Log
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import okhttp3.OkHttpClient
import kotlinx.coroutines.*
import util.transform

suspend fun AddressRaceCoroutine(activity:SplashActivity, candidates:List<String>, client:OkHttpClient){
    try {
        // After 10 s withTimeout throws, and the Throwable handler below falls back to
        // setDefaultBaseUrl and still launches main; a cancelled caller stays cancelled.
        val res = withTimeout(10_000) {
            ServerListFetcher(activity, ArrayList(candidates), client).fetch()
        }
        res.response.use { response ->
            val body = response.body?.string().orEmpty()
            when (body) {
                "1" -> activity.setDefaultBaseUrl()
                else -> {
                    try {
                        val transformed = transform(activity, body)
                        // Only a transformed value starting with "https" is stored; any other
                        // result or exception falls back to setDefaultBaseUrl.
                        if (transformed.startsWith("https")) {
                            AppPreferences.Key.BASE_URL.setString(transformed)
                        } else {
                            activity.setDefaultBaseUrl()
                        }
                    } catch (e: Exception) {
                        activity.setDefaultBaseUrl()
                    }
                }
            }
        }
        activity.launchMainActivity()
    } catch (t:Throwable){
        currentCoroutineContext().ensureActive()
        Log.w("initAppAddress","race failed: $t")
        activity.setDefaultBaseUrl()
        activity.launchMainActivity()
    }
}
