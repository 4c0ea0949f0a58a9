// Stand-in for the UMP consent SDK's entry point (obfuscated zza): zza.zza(context) gives the consent information (zzb) and the form loader (zzc); its companion holds the state tests set.
package com.google.android.gms.internal.consent_sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import consent.ConsentError
import consent.ConsentForm
import consent.ConsentFormLoadFailureListener
import consent.ConsentFormLoadSuccessListener

class zza private constructor() {

    fun zzb(): zzj = zzj()

    fun zzc(): FormLoader = FormLoader()

    /** Loads the consent form: posts success with a new ConsentForm, or failure when failFormLoad is set. */
    class FormLoader internal constructor() {
        fun zzb(success: ConsentFormLoadSuccessListener, failure: ConsentFormLoadFailureListener) {
            val fail = failFormLoad
            Handler(Looper.getMainLooper()).post {
                if (fail) {
                    failure.onConsentFormLoadFailure(ConsentError(1, "Consent form could not be loaded (stand-in set to fail)."))
                } else {
                    success.onConsentFormLoadSuccess(ConsentForm())
                }
            }
        }
    }

    /** Shared consent state; tests set these. Status: 1 = not required, 2 = required, 3 = obtained. */
    companion object {
        const val STATUS_NOT_REQUIRED = 1
        const val STATUS_REQUIRED = 2
        const val STATUS_OBTAINED = 3

        @Volatile @JvmStatic var consentStatus: Int = STATUS_NOT_REQUIRED
        @Volatile @JvmStatic var formAvailable: Boolean = false
        @Volatile @JvmStatic var failUpdate: Boolean = false
        @Volatile @JvmStatic var failFormLoad: Boolean = false

        @JvmStatic
        fun zza(context: Context): zza = zza()
    }
}
