/*
 * Handles the full-screen lifecycle events of an interstitial shown from SecondSplashActivity,
 * choosing its behaviour by the mode given at construction. Every event logs a Firebase Analytics
 * event with a label and detail bundle. Mode 0 only does more on dismissal or show failure, where
 * it clears the activity's connect ad and the shared InterstitialHolder; on dismissal it also
 * publishes an AutoConnectEvent. Any other mode sets activity.adCallbackReceived on every event
 * and, on dismissal or on most show failures, drops activity.interstitialAd and calls
 * navigateNext. InterstitialLoadCallback attaches this class with mode 1.
 */
package app.quiz

import ads.InterstitialHolder
import appstate.AnalyticsProvider
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import common.AppUtils
import events.AutoConnectEvent
import events.AutoConnectEventSubject
import util.AppLog

/**
 * Full-screen interstitial callbacks.
 * - Mode 0: the connect interstitial; clears it and publishes an event when dismissed
 * - Mode 1: the by-VPN interstitial; moves on to the next screen when done
 */
class FullScreenAdCallback(
    private val activity: SecondSplashActivity,
    private val mode: Int
) : FullScreenContentCallback() {

    /**
     * A click only logs; the two branches differ in event name, and only the non-zero branch also
     * flags the callback.
     */
    override fun onAdClicked() {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("label", "Interstitial")
                bundle.putString("detail", "ByVPN")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("IntConAdClicked99.0", bundle)
            }
            else -> {
                // Every non-zero-mode handler sets this flag, as the load callback does, so the
                // activity can tell that the ad SDK has responded.
                activity.adCallbackReceived = true
                val bundle = Bundle()
                bundle.putString("label", "Interstitial")
                bundle.putString("detail", "ByVPN")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("99.0", bundle)
            }
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("label", "Interstitial")
                bundle.putString("detail", "ByVPN")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("IntConAdDismissedFullScreenContent99.0", bundle)
                // The showing flag is cleared first, so the analytics state no longer reports an
                // ad on screen once this dismissal is handled.
                AnalyticsProvider.setAdShowing(false)
                // An interstitial can be shown only once, so the activity field and the shared
                // holder are both dropped, leaving neither holding a used ad.
                activity.connectInterstitialAd = null
                InterstitialHolder.interstitialAd = null
                // Mode 0 never navigates itself; subscribers of AutoConnectEventSubject react to
                // this event once the ad is gone.
                AutoConnectEventSubject.subject.onNext(AutoConnectEvent())
            }
            else -> {
                activity.adCallbackReceived = true
                val bundle = Bundle()
                bundle.putString("label", "Interstitial-ByVPN")
                bundle.putString("detail", "onAdDismissedFullScreenContent")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("99.0", bundle)

                // The ad is dropped before navigateNext, so the next screen starts with no used ad
                // held by the activity.
                activity.interstitialAd = null
                Log.d("SS_AD_UNIT", "onAdDismissedFullScreenContent -> null")

                activity.navigateNext()
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("label", "Interstitial")
                // The detail carries the SDK's error domain, code and message, so a failure can be
                // told apart in analytics.
                bundle.putString("detail", "ByVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("IntConAdFailedToShowFullScreenContent99.0", bundle)
                // Unlike dismissal, a show failure in mode 0 publishes no AutoConnectEvent.
                activity.connectInterstitialAd = null
                InterstitialHolder.interstitialAd = null
                AnalyticsProvider.setAdShowing(false)
            }
            else -> {
                activity.adCallbackReceived = true

                // Exceptions from logging or navigation go to AppLog.logError instead of escaping into
                // the ad SDK callback.
                try {
                    val bundle = Bundle()
                    bundle.putString("label", "Interstitial")
                    bundle.putString("detail", "ByVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}")
                    FirebaseAnalytics.getInstance(AppUtils.getContext())
                        .logEvent("99.0", bundle)

                    // Error code 1 keeps the ad and stays on this screen; any other code, such as
                    // 3, clears the ad and moves on.
                    if (adError.code != 1) {
                        activity.interstitialAd = null
                        Log.d("SS_AD_UNIT", "onAdFailedToShowFullScreenContent -> null")
                        activity.navigateNext()
                    }
                } catch (t: Exception) {
                    // The exception goes to AppLog with the activity's log tag, and the callback
                    // returns normally.
                    AppLog.logError(activity.logTag, "loadInterstitialConnectByVPN", t, "onAdFailedToShowFullScreenContent handling")
                }
            }
        }
    }

    /**
     * An impression in mode 0 only logs; the other mode also flags the callback.
     */
    override fun onAdImpression() {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("label", "Interstitial")
                bundle.putString("detail", "ByVPN")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("IntConAdImpression99.0", bundle)
            }
            else -> {
                activity.adCallbackReceived = true
                val bundle = Bundle()
                bundle.putString("label", "Interstitial-ByVPN")
                bundle.putString("detail", "onAdImpression")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("Interstitial99.0", bundle)
            }
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("label", "Interstitial")
                bundle.putString("detail", "ByVPN")
                FirebaseAnalytics.getInstance(AppUtils.getContext())
                    .logEvent("IntConAdShowedFullScreenContent99.0", bundle)
            }
            else -> {
                activity.adCallbackReceived = true

                // Only the non-zero mode reports the shown ad through AppUtils.onAdShown with the
                // "smart" tag; mode 0 just logs.
                AppUtils.onAdShown(activity, "smart")
            }
        }
    }
}
