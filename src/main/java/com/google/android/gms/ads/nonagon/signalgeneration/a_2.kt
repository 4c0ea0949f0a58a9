// The app's obfuscated analytics helper a_2: w logs an analytics event, p starts an ad error's text.
package com.google.android.gms.ads.nonagon.signalgeneration

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import common.AppUtils

object a_2 {

    /** Logs the analytics event [name] with [params]. */
    @JvmStatic
    fun w(name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(AppUtils.getContext()).logEvent(name, params)
    }

    /** "domain: <domain>, code: <code>, message: " as a builder, so the caller appends the message. */
    @JvmStatic
    fun p(domainLabel: String, domain: String?, codeLabel: String, code: Int, messageLabel: String): StringBuilder =
        StringBuilder().append(domainLabel).append(domain).append(codeLabel).append(code).append(messageLabel)
}
