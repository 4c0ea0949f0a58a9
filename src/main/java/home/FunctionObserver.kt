/*
 * Wraps a lambda as a LiveData Observer; two wrappers are equal when their callbacks are equal.
 */
package home

import androidx.lifecycle.Observer

class FunctionObserver<T : Any?>(val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) =
        callback(value)
    override fun equals(other: Any?) =
        (other is FunctionObserver<*> && callback == other.callback)
    override fun hashCode() =
        callback.hashCode()
}
