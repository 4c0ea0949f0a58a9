// Stand-in for an image loader's memory cache: b_2 = a cache key, c_2 = a cached entry, h_2 = the strong cache (get, set, trim), i = the weak cache that takes what the strong one does not keep.
package l1

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/** A cache key. */
data class b_2(val key: String)

/** A cached entry (the strong cache that CallbackAdapter stands for never holds one). */
class c_2

/** The strong memory cache: a(level) trims, c(key) gets, j(key, bitmap, extras) sets. */
interface h_2 {
    fun a(level: Int)
    fun c(key: b_2): c_2?
    fun j(key: b_2, bitmap: Bitmap, extras: Map<String, Any>)
}

/** The weak memory cache: entries are held by weak references, with their byte size. */
class i {
    class Entry(bitmap: Bitmap, val extras: Map<String, Any>, val size: Int) {
        val bitmap = WeakReference(bitmap)
    }

    val entries = HashMap<b_2, Entry>()

    /** Stores bitmap under key; size is its byte count. */
    fun g(key: b_2, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        entries[key] = Entry(bitmap, extras, size)
    }
}
