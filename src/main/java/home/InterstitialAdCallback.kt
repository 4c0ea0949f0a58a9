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
        val b: MainActivity = activity
        when (adType) {
            // Called when fullscreen content is dismissed.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdDismissedFullScreenContent99.0", params)
                // Drops the used ad and its pending callback, then resumes the connect flow. The
                // failed-to-show path below runs the same four steps.
                b.connectInterstitialAd = null
                MainActivity.removeCallback(b.connectAdCallback)
                b.continueConnect()
                b.finishConnectAd()
                var selectedDefaultServer = b.selectedDefaultServer
                val randomServer = b.randomServer
                // Debug output only; it does not change which server is picked below.
                Log.d(
                    "RSJ",
                    "selectedDefaultServer= $selectedDefaultServer " +
                            "\nrandomServer= $randomServer " +
                            "\nautoConnect= ${AppPreferences.Key.AUTO_CONNECT.getBoolean()}"
                )
                val intent = Intent(b, ConnectedActivity::class.java)
                // The default server takes priority. A random server supplies flag and name only
                // when auto-connect is on. If neither applies, ConnectedActivity is still started,
                // with no extras.
                when {
                    b.selectedDefaultServer != null -> {
                        intent.putExtra("flag", b.selectedDefaultServer!!.flagUrl)
                        intent.putExtra("name", b.selectedDefaultServer!!.name)
                    }

                    b.randomServer != null ->
                        if (AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                            intent.putExtra("flag", b.randomServer!!.flagUrl)
                            intent.putExtra("name", b.randomServer!!.name)

                        }
                }
                b.startActivity(intent)
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntDisAdDismissedFullScreenContent99.0", params)
                // Same cleanup as the connect branch, but for the disconnect ad and callback.
                b.disconnectInterstitialAd = null
                MainActivity.removeCallback(b.disconnectAdCallback)
                b.continueDisconnect()
                // Only the dismiss path reports the disconnect action. A failed show resumes
                // disconnect without reporting it.
                AppUtils.onAdShown(b, "disconnect")

            }

            else -> {
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("RewIntDisAdDismissedFullScreenContent99.0", params)
                // The rewarded ad is only cleared. Neither connect nor disconnect is resumed here.
                b.rewardedInterstitialAd = null
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        val b: MainActivity = activity
        when (adType) {
            // Called when ad fails to show.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                val message =
                    "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                params.putString("detail", "ByVPN - Error: $message")
                AnalyticsEvents.logEvent("IntConAdFailedToShowFullScreenContent99.0", params)
                // Same cleanup as on dismiss, but ConnectedActivity is not opened when the ad
                // could not be shown.
                b.connectInterstitialAd = null
                MainActivity.removeCallback(b.connectAdCallback)
                b.continueConnect()
                b.finishConnectAd()
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                val message =
                    "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                params.putString("detail", "ByVPN - Error:$message")
                AnalyticsEvents.logEvent("IntDisAdFailedToShowFullScreenContent99.0", params)
                b.disconnectInterstitialAd = null
                MainActivity.removeCallback(b.disconnectAdCallback)
                b.continueDisconnect()
            }

            else -> {
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                val message =
                    "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                params.putString("detail", "ByVPN - Error : $message")
                AnalyticsEvents.logEvent("RewIntDisAdFailedToShowFullScreenContent99.0", params)
                b.rewardedInterstitialAd = null
            }
        }
    }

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
        val b: MainActivity = activity
        when (adType) {
            // Called when ad is shown.
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdShowedFullScreenContent99.0", params)
                // The connect callback is removed and nulled as soon as the ad shows, before it is
                // dismissed.
                MainActivity.removeCallback(b.connectAdCallback)
                b.connectAdCallback = null
                // The connect action is reported when the ad shows, while disconnect is reported
                // on dismiss.
                AppUtils.onAdShown(b, "connect")
            }

            1 -> {
                val params = Bundle()
                params.putString("label", "InterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntDisAdShowedFullScreenContent99.0", params)
            }

            else -> {
                // The reward action is reported before the show event is logged.
                AppUtils.onAdShown(b, "reward")
                val params = Bundle()
                params.putString("label", "RewardedInterstitialDisconnect")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("RewIntDisAdShowedFullScreenContent99.0", params)
            }
        }
    }
}
