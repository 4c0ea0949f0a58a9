// Stand-in for the image loader's internal memory caches: h_2 = the strong cache (get, set, trim), i = the weak cache that takes what the strong one does not keep.
package l1

import android.graphics.Bitmap
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

/** The strong memory cache: a(level) trims, c(key) gets, j(key, bitmap, extras) sets. */
interface h_2 {
    fun a(level: Int)
    fun c(key: MemoryCache.Key): MemoryCache.Value?
    fun j(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>)
}

/** The weak memory cache: entries are held by weak references, with their byte size. */
class i {
    class Entry(bitmap: Bitmap, val extras: Map<String, Any>, val size: Int) {
        val bitmap = WeakReference(bitmap)
    }

    val entries = HashMap<MemoryCache.Key, Entry>()

    /** Stores bitmap under key; size is its byte count. */
    fun g(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        entries[key] = Entry(bitmap, extras, size)
    }
}
