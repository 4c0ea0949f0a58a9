/*
 * Drives the splash screen's consent step through gdprStatus on the activity. The update and form
 * listeners set it to 1 when consent is required and a form has loaded. They set it to -1 on any
 * failure, when no form is available, or when consent was already obtained. onActivityResult later
 * reads that value to choose the next splash step.
 */
package app.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import consent.ConsentError
import consent.ConsentForm
import consent.ConsentFormLoadFailureListener
import consent.ConsentFormLoadSuccessListener
import consent.ConsentInfoUpdateFailureListener
import consent.ConsentInfoUpdateSuccessListener
import consent.ConsentInformation
import consent.UserMessagingPlatform
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import splash.SplashMode
import util.AppLog

class ConsentCallbacks(val activity: SplashActivity) : ActivityResultCallback<ActivityResult>,
    ConsentFormLoadSuccessListener,
    ConsentFormLoadFailureListener,
    ConsentInfoUpdateSuccessListener,
    ConsentInfoUpdateFailureListener {

    override fun onActivityResult(value: ActivityResult) {
        // Any other result shows the permission dialog.
        if (value.resultCode == Activity.RESULT_OK) {
            val currentGdpr = activity.gdprStatus
            if (currentGdpr == 1) {
                // Example: a required-consent form loaded earlier gives 1 here, so splash step 6
                // runs on the UI thread; -1 goes straight to the ad delay.
                activity.runOnUiThread(SplashStepRunnable(activity, 6))
            } else if (currentGdpr == -1) {
                activity.scheduleAdDelay()
            } else {
                // Any value other than 1 or -1 is treated as not yet decided. After 5000 ms,
                // SplashRunnable action 4 picks step 6 for 1, or the ad delay for anything else,
                // with no further wait.
                Handler(Looper.getMainLooper()).postDelayed(SplashRunnable(activity, 4), 5000)
            }
        } else {
            activity.showPermissionDialog(SplashMode.SMART)
        }
    }

    override fun onConsentFormLoadFailure(consentError: ConsentError) {
        activity.gdprStatus = -1
    }

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        activity.consentForm = form
        // gdprStatus becomes 1 only when consent is required. Anything else gives -1.
        activity.gdprStatus = if (activity.consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) 1 else -1
    }

    override fun onConsentInfoUpdateFailure(consentError: ConsentError) {
        activity.gdprStatus = -1
    }

    override fun onConsentInfoUpdateSuccess() {
        if (activity.consentInformation.isConsentFormAvailable) {
            // Obtained consent sets -1 and skips loading the form.
            if (activity.consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                activity.gdprStatus = -1
                return
            }
            try {
                // Fresh ConsentCallbacks instances receive the form callbacks; they share state
                // only through the activity they hold.
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    ConsentCallbacks(activity),
                    ConsentCallbacks(activity)
                )
            } catch (e: Exception) {
                // A load that throws is treated like a load failure, so the splash screen does not
                // wait on a form.
                activity.gdprStatus = -1
                AppLog.logError(activity.TAG, "Err loadForm", e, "")
            }
        } else {
            activity.gdprStatus = -1
        }
    }
}
