package util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import common.AppUtils

/** The app's analytics helper: logEvent logs an analytics event, adErrorText starts an ad error's text. */
object AnalyticsEvents {

    /** Logs the analytics event [name] with [params]. */
    @JvmStatic
    fun logEvent(name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(AppUtils.getContext()).logEvent(name, params)
    }

    /** "domain: <domain>, code: <code>, message: " as a builder, so the caller appends the message. */
    @JvmStatic
    fun adErrorText(domainLabel: String, domain: String?, codeLabel: String, code: Int, messageLabel: String): StringBuilder =
        StringBuilder().append(domainLabel).append(domain).append(codeLabel).append(code).append(messageLabel)
}
