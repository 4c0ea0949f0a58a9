/*
 * Receives the result of an interstitial ad load and routes it to one of two screens picked by
 * variant: 0 hands the ad to DisConnectingActivity, and any other value hands it to
 * SecondSplashActivity, casting the activity to match. Each outcome is logged through
 * AnalyticsEvents with a label and a detail string. On the DisConnectingActivity path the activity
 * is told the load finished on both success and failure. On the other path the ad is stored both
 * in the activity and in the shared InterstitialHolder, or both references are cleared.
 */
package app.ads

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.quiz.FullScreenAdCallback
import ads.InterstitialHolder
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import util.AnalyticsEvents
import util.BundleBuilder

/**
 * The activity passed in must match the variant, because each branch casts it unchecked and a
 * mismatch throws ClassCastException.
 */
class InterstitialLoadCallback2(
    val activity: AppCompatActivity,
    val variant: Int
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        when (variant) {
            0 -> {
                val mBundle = Bundle()
                mBundle.putString("label", "InterstitialDisconnect")
                mBundle.putString("detail", "WithoutVPN")
                AnalyticsEvents.logEvent("IntDisAdLoaded99.0", mBundle)
                activity as DisConnectingActivity
                activity.interstitialAd = interstitialAd
                val callback = AdFullScreenCallback(activity, 0)
                // The full-screen callback is attached before onAdLoadFinished, so the ad already
                // carries it if the activity shows it from there.
                interstitialAd.fullScreenContentCallback = callback
                activity.onAdLoadFinished()
            }
            else -> {
                activity as SecondSplashActivity
                // When the activity asks to skip ads, the newly loaded ad is dropped rather than
                // stored, and nothing is logged.
                if (activity.skipAd) {
                    activity.connectInterstitialAd = null
                    InterstitialHolder.interstitialAd = null
                } else {
                    val bundle = BundleBuilder.build("label", "Interstitial", "detail", "ByVPN")
                    AnalyticsEvents.logEvent("SmartDisconnectAd Loaded99.0", bundle)
                    activity.connectInterstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback =
                        FullScreenAdCallback(activity, 0)
                    // The holder gets the same instance as the activity, with its callback already
                    // attached.
                    InterstitialHolder.interstitialAd = interstitialAd
                }
            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (variant) {
            0 -> {
                val errorMessage = "WithoutVPN - Error:" + AnalyticsEvents.adErrorText(
                    "domain: ",
                    adError.domain,
                    ", code: ",
                    adError.code,
                    ", message: "
                ).append(adError.message).toString()

                val mBundle = BundleBuilder.build(
                    "label", "InterstitialDisconnect", "detail", errorMessage
                )
                AnalyticsEvents.logEvent("IntDisAdFailedToLoad99.0", mBundle)
                activity as DisConnectingActivity
                activity.interstitialAd = null
                activity.onAdLoadFinished()
            }
            else -> {
                activity as SecondSplashActivity
                // A failure while ads are being skipped only clears both references and sends no
                // analytics event.
                if (activity.skipAd) {
                    activity.connectInterstitialAd = null
                    InterstitialHolder.interstitialAd = null
                } else {
                    val errorMessage = "ByVPN - Error: " + AnalyticsEvents.adErrorText(
                        "domain: ",
                        adError.domain,
                        ", code: ",
                        adError.code,
                        ", message: "
                    ).append(adError.message).toString()
                    val bundle = BundleBuilder.build(
                        "label", "Interstitial","detail",errorMessage )
                    AnalyticsEvents.logEvent("SmartDisconnectAd Failed99.0", bundle)

                    activity.connectInterstitialAd = null
                    InterstitialHolder.interstitialAd = null
                }
            }
        }
    }
}
