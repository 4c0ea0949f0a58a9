// The app's obfuscated logging helper f_2: s logs a caught error, v logs a splash/connection step id.
package android.support.v4.media.session

import android.content.Context
import android.util.Log

object f_2 {

    /** Logs an error caught in [where] (with a [detail] of which part) under [tag]. */
    @JvmStatic
    fun s(tag: String?, where: String, e: Throwable, detail: String) {
        val suffix = if (detail.isEmpty()) "" else " ($detail)"
        Log.e(tag ?: "f_2", "$where$suffix: ${e.message}", e)
    }

    /** Logs that [context] reached step [id] (the callers pass 4 and 9991). */
    @JvmStatic
    fun v(context: Context, id: Int) {
        Log.d("f_2", "${context.javaClass.simpleName}: step $id")
    }
}
