// Stand-in for an image loader's bitmap helpers (C3.f_2): j(bitmap) is the bitmap's size in bytes.
package C3

import android.graphics.Bitmap

object f_2 {
    /** The bytes the bitmap's pixels take. */
    fun j(bitmap: Bitmap): Int = bitmap.allocationByteCount
}
