// Stand-in for the UMP consent SDK's entry point: getConsentInformation(context) gives the consent information and loadConsentForm loads the form; it also holds the state tests set.
package consent

import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    /** Shared consent state; tests set these. Status is one of ConsentInformation.ConsentStatus. */
    @Volatile @JvmStatic var consentStatus: Int = ConsentInformation.ConsentStatus.NOT_REQUIRED
    @Volatile @JvmStatic var formAvailable: Boolean = false
    @Volatile @JvmStatic var failUpdate: Boolean = false
    @Volatile @JvmStatic var failFormLoad: Boolean = false

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = ConsentInformation()

    /** Loads the consent form: posts success with a new ConsentForm, or failure when failFormLoad is set. */
    @JvmStatic
    fun loadConsentForm(
        context: Context,
        success: ConsentFormLoadSuccessListener,
        failure: ConsentFormLoadFailureListener
    ) {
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
