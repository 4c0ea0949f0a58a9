/*
 * Reports each full-screen ad event to analytics and, for the connect and disconnect
 * interstitials, hands control back to MainActivity once the ad leaves the screen. When the
 * connect ad is dismissed or fails to show, it clears the activity's stored ad, unregisters the
 * activity's callback, then calls continueConnect and finishConnectAd. The disconnect ad does the
 * same with continueDisconnect, and the rewarded ad only clears its own field. The callback keeps
 * no state of its own: it reads and writes fields on the MainActivity it was built with.
 */
package home

import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.selrabex.jimbo2023.app.ui.connected.ConnectedActivity
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import android.content.Intent
import common.AppUtils
import util.AnalyticsEvents

/**
 * One full-screen callback serves three ad flows, picked by adType. 0 is the connect interstitial,
 * 1 the disconnect interstitial, and any other value the rewarded interstitial. Every event is
 * reported through AnalyticsEvents.logEvent with a label and a detail.
 */
class InterstitialAdCallback(private val activity: MainActivity, private val adType: Int) :
    FullScreenContentCallback() {

    /**
     * Clicks only produce an analytics event; no ad type changes activity state here.
     */
    override fun onAdClicked() {
        when (adType) {
            // Called when a click is recorded for an ad.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdClicked99.0", params)
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntDisAdClicked99.0", params)
            }

            else -> {
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("RewIntDisAdClicked99.0", params)
            }
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (adType) {
            // Called when fullscreen content is dismissed.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdDismissedFullScreenContent99.0", params)
                // The stored ad and its callback are cleared before continueConnect runs, so the
                // connect step goes on with no ad reference left on the activity.
                activity.connectInterstitialAd = null
                MainActivity.removeCallback(activity.connectAdCallback)
                activity.continueConnect()
                activity.finishConnectAd()
                // Debug output under tag "RSJ" of the values that decide which server extras the
                // next screen receives.
                Log.d(
                    "RSJ",
                    "selectedDefaultServer= ${activity.selectedDefaultServer} " +
                            "\nrandomServer= ${activity.randomServer} " +
                            "\nautoConnect= ${AppPreferences.Key.AUTO_CONNECT.getBoolean()}"
                )
                val intent = Intent(activity, ConnectedActivity::class.java)
                // selectedDefaultServer wins whenever it is non-null. randomServer is used only
                // when selectedDefaultServer is null and AUTO_CONNECT is true. For example, with
                // no default server, a random server and AUTO_CONNECT false, the intent carries no
                // flag or name extras.
                when {
                    activity.selectedDefaultServer != null -> {
                        intent.putExtra("flag", activity.selectedDefaultServer!!.flagUrl)
                        intent.putExtra("name", activity.selectedDefaultServer!!.name)
                    }

                    activity.randomServer != null ->
                        if (AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                            intent.putExtra("flag", activity.randomServer!!.flagUrl)
                            intent.putExtra("name", activity.randomServer!!.name)

                        }
                }
                // ConnectedActivity is started in every case, including when neither server
                // supplied extras.
                activity.startActivity(intent)
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntDisAdDismissedFullScreenContent99.0", params)
                // The disconnect flow mirrors the connect flow: it drops the ad, unregisters its
                // callback and resumes the disconnect. Unlike the connect flow, it records the
                // shown ad through AppUtils.onAdShown at dismissal rather than at show time.
                activity.disconnectInterstitialAd = null
                MainActivity.removeCallback(activity.disconnectAdCallback)
                activity.continueDisconnect()
                AppUtils.onAdShown(activity, "disconnect")

            }

            else -> {
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("RewIntDisAdDismissedFullScreenContent99.0", params)
                // A dismissed rewarded ad only clears the activity's reference; no connect or
                // disconnect step is resumed from here.
                activity.rewardedInterstitialAd = null
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (adType) {
            // Called when ad fails to show.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                // The error's domain, code and message are folded into one string, which ends up
                // in the analytics detail after "ByVPN - Error".
                val message =
                    "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                params.putString("detail", "ByVPN - Error: $message")
                AnalyticsEvents.logEvent("IntConAdFailedToShowFullScreenContent99.0", params)
                // A connect ad that cannot show still lets the connection proceed through the same
                // steps as dismissal, but ConnectedActivity is not started from this path.
                activity.connectInterstitialAd = null
                MainActivity.removeCallback(activity.connectAdCallback)
                activity.continueConnect()
                activity.finishConnectAd()
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                val message =
                    "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                params.putString("detail", "ByVPN - Error:$message")
                AnalyticsEvents.logEvent("IntDisAdFailedToShowFullScreenContent99.0", params)
                activity.disconnectInterstitialAd = null
                MainActivity.removeCallback(activity.disconnectAdCallback)
                // The disconnect resumes even though the ad never appeared, and AppUtils.onAdShown
                // is not called for it.
                activity.continueDisconnect()
            }

            else -> {
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                val message =
                    "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                params.putString("detail", "ByVPN - Error : $message")
                AnalyticsEvents.logEvent("RewIntDisAdFailedToShowFullScreenContent99.0", params)
                // Like a dismissal, a failed rewarded ad only clears rewardedInterstitialAd.
                activity.rewardedInterstitialAd = null
            }
        }
    }

    /**
     * Impressions are only logged, with the same label and detail pairs used for clicks.
     */
    override fun onAdImpression() {
        when (adType) {
            // Called when an impression is recorded for an ad.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdImpression99.0", params)
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntDisAdImpression99.0", params)
            }

            else -> {
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("RewIntDisAdImpression99.0", params)
            }
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (adType) {
            // Called when ad is shown.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdShowedFullScreenContent99.0", params)
                // As soon as the connect ad is on screen, its callback is unregistered and the
                // activity's connectAdCallback field is cleared.
                MainActivity.removeCallback(activity.connectAdCallback)
                activity.connectAdCallback = null
                // For the connect ad, AppUtils.onAdShown is recorded when the ad appears, not when
                // it is dismissed.
                AppUtils.onAdShown(activity, "connect")
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntDisAdShowedFullScreenContent99.0", params)
            }

            else -> {
                // The rewarded ad records onAdShown before logging; the disconnect interstitial
                // records nothing at show time.
                AppUtils.onAdShown(activity, "reward")
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("RewIntDisAdShowedFullScreenContent99.0", params)
            }
        }
    }
}
