/*
 * Runs one splash step chosen by an action code; the consent callbacks and other steps post these
 * runnables. Depending on the code, it starts the VPN service, moves on to other screens, hands
 * off to SplashStepRunnable step 6, or launches MainActivity. Code 6 chains into code 7 after a
 * second.
 */
package app.splash

import appstate.AnalyticsProvider
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.privacy.PrivacyActivity
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences

class SplashRunnable(val activity: SplashActivity, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                try {
                    // VpnService.prepare returns null when VPN permission is already granted.
                    // Otherwise the service is not started, smart mode is marked inactive and
                    // loading completes, which also happens when the check throws.
                    if (VpnService.prepare(activity) == null) {
                        activity.startV2RayService()
                    } else {
                        AnalyticsProvider.setSmartActive(false)
                        activity.completeLoading()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsProvider.setSmartActive(false)
                    activity.completeLoading()
                }
            }

            1 -> {
                val nextIntent = Intent(activity, SecondSplashActivity::class.java)
                activity.startActivity(nextIntent)
                activity.finish()
            }

            2 -> {
                if (activity.gdprStatus == 1) {
                    // When consent must be shown, the progress bar is filled and its job cancelled
                    // before step 6 takes over.
                    activity.autoProgress.animateProgress(100, 100)
                    val progress = activity.autoProgress
                    progress.job?.cancel()
                    progress.job = null
                    activity.runOnUiThread(SplashStepRunnable(activity, 6))
                } else {
                    activity.proceedToNext()
                }
            }

            3 -> {
                if (AppPreferences.Key.IS_FIRST_TIME_LAUNCH.getBoolean()) {
                    AnalyticsProvider.setLaunchCount(0)
                    activity.startActivity(Intent(activity, PrivacyActivity::class.java))
                    activity.finish()
                    // The notification link, if any, is forwarded 1000 ms later with mode 0 after
                    // the privacy screen, or with mode 1 after MainActivity in the branch below.
                    activity.intent.getStringExtra("link_from_notf")?.let { link ->
                        Handler().postDelayed(DeepLinkRunnable(activity, link, 0), 1000)
                    }
                } else {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    activity.finish()
                    activity.intent.getStringExtra("link_from_notf")?.let { link ->
                        Handler().postDelayed(DeepLinkRunnable(activity, link, 1), 1000)
                    }
                }
                Log.d("ASAS", AppPreferences.Key.smartAdsScenario.getBoolean().toString())
                activity.finish()
            }

            4 -> {
                if (activity.gdprStatus == 1) {
                    activity.runOnUiThread(SplashStepRunnable(activity, 6))
                } else {
                    activity.scheduleAdDelay()
                }
            }

            5 -> {
                activity.launchMainActivity()
            }

            6 -> {
                // Example: action 6 posts action 7 after 1000 ms. Code 7 has no branch of its own,
                // so it falls to else and launches MainActivity, as action 5 does.
                Handler(Looper.getMainLooper()).postDelayed(SplashRunnable(activity, 7), 1000)
            }

            else -> {
                activity.launchMainActivity()
            }
        }
    }
}
