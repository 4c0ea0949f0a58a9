// Stand-in for the UMP consent SDK's consent information (obfuscated zzj): requestConsentInfoUpdate posts success or failure; status and form availability read zza's shared state.
package com.google.android.gms.internal.consent_sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import consent.ConsentError
import consent.ConsentInfoUpdateFailureListener
import consent.ConsentInfoUpdateSuccessListener
import consent.ConsentRequestConfig

class zzj internal constructor() {

    val consentStatus: Int
        get() = zza.consentStatus

    val isConsentFormAvailable: Boolean
        get() = zza.formAvailable

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestConfig,
        success: ConsentInfoUpdateSuccessListener,
        failure: ConsentInfoUpdateFailureListener
    ) {
        val fail = zza.failUpdate
        Handler(Looper.getMainLooper()).post {
            if (fail) {
                failure.onConsentInfoUpdateFailure(ConsentError(2, "Consent information could not be updated (stand-in set to fail)."))
            } else {
                success.onConsentInfoUpdateSuccess()
            }
        }
    }
}
