// Stand-in for the image loader's internal bitmap helpers: allocationByteCountCompat(bitmap) is the bitmap's size in bytes.
package imagecache

import android.graphics.Bitmap

object Bitmaps {
    /** The bytes the bitmap's pixels take. */
    fun allocationByteCountCompat(bitmap: Bitmap): Int = bitmap.allocationByteCount
}
