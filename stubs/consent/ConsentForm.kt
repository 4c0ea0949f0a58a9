// Stand-in for the UMP consent SDK's consent form: show() records consent as obtained (status 3) and posts the dismissed listener to the main looper.
package consent

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.consent_sdk.zza

class ConsentForm {
    fun show(activity: Activity, listener: ConsentFormDismissedListener) {
        zza.consentStatus = zza.STATUS_OBTAINED
        Handler(Looper.getMainLooper()).post { listener.onConsentFormDismissed() }
    }
}
