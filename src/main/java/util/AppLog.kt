package util

import android.content.Context
import android.util.Log

/** The app's logging helper: logError logs a caught error, logStep a splash/connection step id. */
object AppLog {

    /** Logs an error caught in [where] (with a [detail] of which part) under [tag]. */
    @JvmStatic
    fun logError(tag: String?, where: String, e: Throwable, detail: String) {
        val suffix = if (detail.isEmpty()) "" else " ($detail)"
        Log.e(tag ?: "AppLog", "$where$suffix: ${e.message}", e)
    }

    /** Logs that [context] reached step [id] (the callers pass 4 and 9991). */
    @JvmStatic
    fun logStep(context: Context, id: Int) {
        Log.d("AppLog", "${context.javaClass.simpleName}: step $id")
    }
}
