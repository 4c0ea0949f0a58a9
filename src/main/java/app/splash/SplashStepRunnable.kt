/*
 * Runs one splash step picked by the step code. Code 0 routes to the privacy, second-splash or
 * main screen based on launch preferences and forwards any notification link. Codes 1 to 5 launch
 * the main activity, 6 shows the consent form, and any other code schedules the ad delay.
 */
package app.splash

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import appstate.AnalyticsProvider

import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.privacy.PrivacyActivity
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences

class SplashStepRunnable(
    private val activity: SplashActivity,
    private val step: Int
) : Runnable {

    override fun run() {
        when (step) {
            0 -> { // route to the next screen, then forward a notification link
                // A destroyed splash gets no navigation at all.
                if (!activity.isDestroyed) {
                    // With IS_FIRST_TIME_LAUNCH true and SMART_ACTIVE false, this branch goes to
                    // PrivacyActivity; a first launch with smart mode on takes the next branch.
                    if (AppPreferences.Key.IS_FIRST_TIME_LAUNCH.getBoolean() && !AppPreferences.Key.SMART_ACTIVE.getBoolean()) {
                        AnalyticsProvider.setLaunchCount(0)
                        activity.startActivity(Intent(activity, PrivacyActivity::class.java))
                        activity.finish()
                        activity.intent.getStringExtra("link_from_notf")?.let {
                            // The link comes from the splash's own intent, which is still readable
                            // after finish, and DeepLinkRunnable runs 1000 ms later on the main
                            // looper.
                            Handler(Looper.getMainLooper()).postDelayed(DeepLinkRunnable(activity, it, 0), 1000L)
                        }
                    } else if (AppPreferences.Key.IS_FIRST_TIME_LAUNCH.getBoolean() && AppPreferences.Key.SMART_ACTIVE.getBoolean()) {
                        AnalyticsProvider.setLaunchCount(0)
                        if (AppPreferences.Key.IS_IRANIAN_USER.getBoolean()) {
                            Log.d("SMART_SERVER", "AppPreferences.smartServer = ${AppPreferences.Key.SMART_SERVER.getString()}")
                            val smartServer = AppPreferences.Key.SMART_SERVER.getString()
                            // handleSmartServer runs only for an Iranian user with a non-empty
                            // stored smart server; a null or empty value falls back to
                            // SecondSplashActivity.
                            if (!smartServer.isNullOrEmpty()) {
                                activity.handleSmartServer()
                            } else {
                                activity.startActivity(Intent(activity, SecondSplashActivity::class.java))
                                activity.finish()
                            }
                        } else {
                            activity.startActivity(Intent(activity, SecondSplashActivity::class.java))
                            activity.finish()
                        }
                        activity.intent.getStringExtra("link_from_notf")?.let {
                            Handler(Looper.getMainLooper()).postDelayed(DeepLinkRunnable(activity, it, 1), 1000L)
                        }
                    } else {
                        // Every launch that is not a first launch goes straight to MainActivity,
                        // whatever SMART_ACTIVE holds.
                        activity.startActivity(Intent(activity, MainActivity::class.java))
                        activity.finish()
                        activity.intent.getStringExtra("link_from_notf")?.let {
                            Handler(Looper.getMainLooper()).postDelayed(DeepLinkRunnable(activity, it, 2), 1000L)
                        }
                    }
                }
            }
            1, 2, 3, 4, 5 -> activity.launchMainActivity()
            6 -> {
                try {
                    // If consentForm is null, the !! throws, and that, like any Exception from
                    // show, falls back to scheduleAdDelay.
                    activity.consentForm!!.show(activity, ConsentCallback(activity))
                } catch (_: Exception) {
                    activity.scheduleAdDelay()
                }
            }
            else -> activity.scheduleAdDelay()
        }
    }
}
