// Stand-in for the UMP consent SDK's consent information: requestConsentInfoUpdate posts success or failure; status and form availability read UserMessagingPlatform's shared state.
package consent

import android.app.Activity
import android.os.Handler
import android.os.Looper

class ConsentInformation internal constructor() {

    /** The consent statuses. */
    object ConsentStatus {
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    val consentStatus: Int
        get() = UserMessagingPlatform.consentStatus

    val isConsentFormAvailable: Boolean
        get() = UserMessagingPlatform.formAvailable

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestConfig,
        success: ConsentInfoUpdateSuccessListener,
        failure: ConsentInfoUpdateFailureListener
    ) {
        val fail = UserMessagingPlatform.failUpdate
        Handler(Looper.getMainLooper()).post {
            if (fail) {
                failure.onConsentInfoUpdateFailure(ConsentError(2, "Consent information could not be updated (stand-in set to fail)."))
            } else {
                success.onConsentInfoUpdateSuccess()
            }
        }
    }
}
