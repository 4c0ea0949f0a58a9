package app.splash

import android.os.Handler
import android.os.Looper
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import consent.ConsentFormDismissedListener
import consent.ConsentInformation

class ConsentCallback(private val activity: SplashActivity) : ConsentFormDismissedListener {
    /**
     * Either schedules step 7 after 200 ms, or falls back to scheduleAdDelay when consent is not
     * obtained.
     */
    override fun onConsentFormDismissed() {
        if (activity.consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            // Posting to the main looper runs SplashStepRunnable on the UI thread, whichever
            // thread calls onConsentFormDismissed().
            Handler(Looper.getMainLooper()).postDelayed(
                SplashStepRunnable(activity, 7),
                200L
            )
        } else {
            activity.scheduleAdDelay()
        }
    }
}
