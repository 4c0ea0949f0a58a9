package common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import util.AnalyticsEvents

/** The application context for code that has none at hand, and the report of an ad shown. */
object AppUtils {

    lateinit var appContext: Context

    @JvmStatic
    fun getContext(): Context = appContext

    /** Logs which placement ("connect", "disconnect", "reward", "smart") showed an ad on which screen. */
    @JvmStatic
    fun onAdShown(activity: Activity, placement: String) {
        val params = Bundle()
        params.putString("placement", placement)
        params.putString("screen", activity.javaClass.simpleName)
        AnalyticsEvents.logEvent("AdShown99.0", params)
    }
}
