package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun ProbeCoroutine(
    client:OkHttpClient,
    url: String,
    activity:SplashActivity,
    sink:CompletableDeferred<RaceResult>
) {
    // Any failure is swallowed and leaves the sink for the other probes.
    try {
        val req = Request.Builder().url(url).build()
        val call = client.newCall(req)
        val resp = suspendCancellableCoroutine<Response> { cont ->
            call.enqueue(object : okhttp3.Callback {
                override fun onResponse(call: okhttp3.Call, response: Response) {
                    // The isCompleted check keeps a late callback from resuming the continuation a
                    // second time after cancellation; that late response is closed.
                    if (!cont.isCompleted) cont.resume(response) else response.close()
                }
                override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {
                    if (!cont.isCompleted) cont.resumeWithException(e)
                }
            })
            cont.invokeOnCancellation { call.cancel() }
        }
        if (resp.isSuccessful) {
            // Only the first successful response is kept; later ones are closed.
            val won = sink.complete(RaceResult(url, resp))
            // complete returns false when another probe won first, so this response is closed to
            // free its connection.
            if (!won) resp.close()
        } else {
            resp.close()
        }
    } catch (e: Throwable) { }
}
