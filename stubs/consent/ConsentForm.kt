// Stand-in for the UMP consent SDK's consent form: show() records consent as obtained and posts the dismissed listener to the main looper.
package consent

import android.app.Activity
import android.os.Handler
import android.os.Looper

class ConsentForm {
    fun show(activity: Activity, listener: ConsentFormDismissedListener) {
        UserMessagingPlatform.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
        Handler(Looper.getMainLooper()).post { listener.onConsentFormDismissed() }
    }
}
