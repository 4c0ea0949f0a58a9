// Stand-in for a remote-call library: RemoteCall = a call that runs off the caller's thread, RemoteResponse = its answer, ResponseCallback = what hears the answer or the failure.
package remote

/** The answer of a call. */
class RemoteResponse(val body: Any?)

/** Hears one call's answer or failure. */
interface ResponseCallback {
    fun onResponse(call: RemoteCall, response: RemoteResponse)
    fun onFailure(call: RemoteCall, reason: Throwable)
}

/** A call whose work runs on its own thread when enqueued; the callback hears the result. */
class RemoteCall(private val work: () -> RemoteResponse) {
    fun enqueue(callback: ResponseCallback) {
        Thread {
            val result = runCatching(work)
            result.onSuccess { callback.onResponse(this, it) }
            result.onFailure { callback.onFailure(this, it) }
        }.start()
    }
}
