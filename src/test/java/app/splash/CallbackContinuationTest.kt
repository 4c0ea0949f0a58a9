package app.splash

import com.google.android.gms.tasks.*
import java.io.IOException
import kotlinx.coroutines.*
import okhttp3.*
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import remote.*

@RunWith(RobolectricTestRunner::class)
class CallbackContinuationTest {
    private fun await(start: (CallbackContinuation) -> Unit): Result<Any?> =
        runCatching { runBlocking { suspendCancellableCoroutine { start(CallbackContinuation(it)) } } }

    @Suppress("UNCHECKED_CAST")
    private fun complete(task: Task<*>) = await { it.onComplete(task as Task<Any?>) }

    @Test
    fun okHttpTaskAndRemoteCallsResumeTheContinuation() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("ok"))
            val call = OkHttpClient().newCall(Request.Builder().url(server.url("/")).build())
            assertEquals("ok", (await { call.enqueue(it) }.getOrThrow() as Response).use { it.body!!.string() })
        }
        assertEquals("t", complete(Tasks.forResult("t")).getOrThrow())
        assertEquals("r", (await { RemoteCall { RemoteResponse("r") }.enqueue(it) }.getOrThrow() as RemoteResponse).body)
    }

    @Test
    fun cancelledTaskCancelsAndCancelledCallIsNotResumed() {
        assertTrue(complete(Tasks.forCanceled<Any>()).exceptionOrNull() is CancellationException)
        // OkHttp reports its own cancel as a failure, maybe twice: a cancelled continuation is left alone.
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:9/").build())
        val cancelled = await {
            it.continuation.cancel()
            repeat(2) { _ -> it.onFailure(call, IOException("Canceled")) }
        }
        assertTrue(cancelled.exceptionOrNull() is CancellationException)
    }
}
