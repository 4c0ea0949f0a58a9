/*
 * Checks that CallbackContinuation resumes the coroutine it wraps when it serves as an OkHttp
 * callback, a Retrofit callback or a Play services task listener, and that a cancelled task
 * becomes a cancellation. The await helper starts the callback inside suspendCancellableCoroutine
 * under runBlocking. It captures the outcome as a Result, so a failure can be asserted instead of
 * being thrown.
 */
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
import retrofit2.Retrofit
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class CallbackContinuationTest {
    interface Api { @GET("r") fun get(): retrofit2.Call<ResponseBody> }

    private fun await(start: (CallbackContinuation) -> Unit): Result<Any?> =
        runCatching { runBlocking { suspendCancellableCoroutine { start(CallbackContinuation(it)) } } }

    @Suppress("UNCHECKED_CAST")
    private fun complete(task: Task<*>) = await { it.onComplete(task as Task<Any?>) }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun okHttpTaskAndRetrofitCallsResumeTheContinuation() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("ok"))
            // The answers are served in order: the first goes to the plain OkHttp call and the
            // second to the Retrofit call.
            server.enqueue(MockResponse().setBody("r"))
            val call = OkHttpClient().newCall(Request.Builder().url(server.url("/")).build())
            assertEquals("ok", (await { call.enqueue(it) }.getOrThrow() as Response).use { it.body!!.string() })
            val api = Retrofit.Builder().baseUrl(server.url("/")).build().create(Api::class.java)
            val response = await { (api.get() as retrofit2.Call<Any?>).enqueue(it) }.getOrThrow() as retrofit2.Response<*>
            assertEquals("r", (response.body() as ResponseBody).string())
        }
        assertEquals("t", complete(Tasks.forResult("t")).getOrThrow())
    }

    @Test
    fun cancelledTaskCancelsAndCancelledCallIsNotResumed() {
        assertTrue(complete(Tasks.forCanceled<Any>()).exceptionOrNull() is CancellationException)
        // OkHttp reports its own cancel as a failure, maybe twice: a cancelled continuation is left alone.
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:9/").build())
        // The continuation is cancelled before any callback arrives, and the failure is then
        // delivered twice. The Result must still hold a CancellationException, which shows that
        // neither failure resumed it.
        val cancelled = await {
            it.continuation.cancel()
            repeat(2) { _ -> it.onFailure(call, IOException("Canceled")) }
        }
        assertTrue(cancelled.exceptionOrNull() is CancellationException)
    }
}
