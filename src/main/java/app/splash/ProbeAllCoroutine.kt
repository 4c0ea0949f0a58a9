/*
 * Races HTTP probes: one async probe per URL on the IO dispatcher, all sharing one
 * CompletableDeferred, returning the first successful RaceResult and cancelling the remaining
 * probes.
 */
package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient

suspend fun CoroutineScope.ProbeAllCoroutine(urls:List<String>,client:OkHttpClient,activity:SplashActivity):RaceResult {
    val sink = CompletableDeferred<RaceResult>()
    val jobs = urls.map { url -> async(Dispatchers.IO) { ProbeCoroutine(client,url,activity,sink) } }
    try {
        // If no probe succeeds, nothing completes sink, so this await suspends until the calling
        // coroutine is cancelled.
        return sink.await()
    } finally {
        // Stop the probes that are still running once a winner is known.
        jobs.forEach { it.cancel() }
    }
}
