/*
 * Receives the result of an interstitial load and hands it to SecondSplashActivity and to the
 * shared canShowAd flag. On success it stores the ad, attaches FullScreenAdCallback in mode 1 and
 * sets the flag. On failure it clears the ad and posts SplashTask in mode 2 to the main thread
 * after a delay. Both paths may also start the smart disconnect interstitial under the same four
 * preference checks, and any exception is logged with AppLog instead of escaping.
 */
package app.quiz

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import common.AppUtils
import kotlin.jvm.internal.Ref
import splash.SplashTask
import util.AppLog

/**
 * Interstitial load callbacks.
 * - Store ad instance
 * - Configure full screen callbacks
 * - Handle failure timeouts / load the smart disconnect ad when configured
 */
class InterstitialLoadCallback(
    private val activity: SecondSplashActivity,
    private val canShowAd: Ref.BooleanRef
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // This flag is set before the try block, so it is still set if logging or scheduling
        // throws.
        activity.adCallbackReceived = true

        try {
            val domain = loadAdError.domain
            val code = loadAdError.code
            val message = loadAdError.message
            val bundle = Bundle()
            bundle.putString("label", "Interstitial")
            bundle.putString("detail", "ByVPN - Error: domain: $domain, code: $code, message: $message")
            FirebaseAnalytics.getInstance(AppUtils.getContext())
                .logEvent("99.0", bundle)
            // Nulled so the activity holds no ad from a load that failed.
            activity.interstitialAd = null

            // Timeout follows load mode. Together mode gets a shorter timeout.
            val timeout = if (Key.LOAD_SMART_TOGETHER.getBoolean()) 3_000L else 7_000L
            // The handler is not kept, so this delayed SplashTask cannot be cancelled from here
            // and always runs after 3000 or 7000 ms.
            Handler(Looper.getMainLooper())
                .postDelayed(SplashTask(2, activity, canShowAd), timeout)

            // Load the smart disconnect ad when it is configured and the launch interval is reached
            if (!Key.LOAD_SMART_TOGETHER.getBoolean()
                && Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString() != null
                && Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean()
                && Key.APP_LAUNCH_COUNT.getInt() >= Key.INT_SMART_DISCONNECT_INTERVAL.getInt()
            ) {
                activity.loadSmartDisconnectInterstitial()
            }
        } catch (t: Exception) {
            AppLog.logError(activity.logTag, "loadInterstitialConnectByVPN", t, "onAdFailedToLoad handling")
        }
    }

    override fun onAdLoaded(interstitial: InterstitialAd) {
        try {
            activity.adCallbackReceived = true

            // These are the same checks as the failure path; for example, with a launch count of 5
            // and an interval of 5 the ad loads, while a count of 4 skips it.
            if (!Key.LOAD_SMART_TOGETHER.getBoolean()
                && Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString() != null
                && Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean()
                && Key.APP_LAUNCH_COUNT.getInt() >= Key.INT_SMART_DISCONNECT_INTERVAL.getInt()
            ) {
                activity.loadSmartDisconnectInterstitial()
            }

            val bundle = Bundle()
            bundle.putString("label", "Interstitial-ByVPN")
            bundle.putString("detail", "onAdLoaded")
            FirebaseAnalytics.getInstance(AppUtils.getContext())
                .logEvent("99.0", bundle)

            activity.interstitialAd = interstitial
            // The callback is attached before canShowAd turns true, so the ad already has its
            // handlers once the waiting loop sees it is ready.
            interstitial.fullScreenContentCallback = FullScreenAdCallback(activity, 1)
            // Signal availability to the waiting loop in AdWaitRunnable
            canShowAd.element = true
        } catch (t: Exception) {
            AppLog.logError(activity.logTag, "loadInterstitialConnectByVPN", t, "onAdLoaded handling")
        }
    }
}
