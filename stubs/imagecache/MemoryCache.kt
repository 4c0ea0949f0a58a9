// Stand-in for the image loader's internal memory caches: StrongMemoryCache (get, set, trim), WeakMemoryCache, which takes what the strong one does not keep.
package imagecache

import android.graphics.Bitmap
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

/** The strong memory cache. */
interface StrongMemoryCache {
    fun trimMemory(level: Int)
    fun get(key: MemoryCache.Key): MemoryCache.Value?
    fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>)
}

/** The weak memory cache: entries are held by weak references, with their byte size. */
class WeakMemoryCache {
    class Entry(bitmap: Bitmap, val extras: Map<String, Any>, val size: Int) {
        val bitmap = WeakReference(bitmap)
    }

    val entries = HashMap<MemoryCache.Key, Entry>()

    /** Stores bitmap under key; size is its byte count. */
    fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        entries[key] = Entry(bitmap, extras, size)
    }
}
