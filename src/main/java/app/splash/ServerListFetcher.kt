package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

import kotlinx.coroutines.coroutineScope

import okhttp3.OkHttpClient

class ServerListFetcher(
    private val activity: SplashActivity,
    private val servers: ArrayList<String>,
    private val client: OkHttpClient
) {

    /**
     * Runs ProbeAllCoroutine inside coroutineScope. A failure there cancels the scope and is
     * rethrown to the caller.
     */
    suspend fun fetch() = coroutineScope {
        ProbeAllCoroutine(servers, client, activity)
    }
}
