package app.splash

import a3.c_2
import android.os.Handler
import android.os.Looper
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

class ConsentCallback(private val activity: SplashActivity) : c_2 {
    /**
     * Either schedules step 7 after 200 ms, or falls back to scheduleAdDelay when consent is not
     * obtained.
     */
    override fun a() {
        // 3 is the "obtained" consent status
        if (activity.consentInformation.consentStatus == 3) {
            // Posting to the main looper runs SplashStepRunnable on the UI thread, whichever
            // thread calls a().
            Handler(Looper.getMainLooper()).postDelayed(
                SplashStepRunnable(activity, 7),
                200L
            )
        } else {
            activity.scheduleAdDelay()
        }
    }
}
