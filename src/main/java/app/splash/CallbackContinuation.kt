/*
 * Joins OkHttp, Retrofit and Play services Task callbacks to one CancellableContinuation, so a
 * suspended coroutine resumes with the response or result, or with the failure as an exception. A
 * continuation may be resumed only once, so each instance serves a single callback.
 */
package app.splash

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class CallbackContinuation(val continuation: CancellableContinuation<Any?>) :
        Callback,
        OnCompleteListener<Any?>,
        retrofit2.Callback<Any?> {
    override fun onResponse(call: retrofit2.Call<Any?>, response: retrofit2.Response<Any?>) {
        continuation.resume(response)
    }

    override fun onFailure(call: retrofit2.Call<Any?>, reason: Throwable) {
        continuation.resumeWithException(reason)
    }

    override fun onComplete(task: Task<Any?>) {
        val exceptionOrNull: Throwable? = task.exception
        // The exception is checked before cancellation. A failed task resumes with its exception,
        // a cancelled task with no exception cancels the coroutine without a cause, and result is
        // read only when neither applies.
        if (exceptionOrNull == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resume(task.result)
            }
        } else {
            continuation.resumeWithException(exceptionOrNull)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A failure that arrives after the coroutine was cancelled is dropped.
        if (!continuation.isCancelled) {
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }
}
