/*
 * Receives the result of a rewarded interstitial load and routes it by variant: 0 goes to
 * DisConnectingActivity, and any other value goes to MainActivity, with an unchecked cast in each
 * branch. For DisConnectingActivity the ad, or null on failure, is stored, and onAdLoadFinished is
 * called either way. For MainActivity a loaded ad is stored and shown at once while a loading
 * dialog is up, and then the dialog is cancelled. On failure the dialog's messages are rewritten
 * and the user is allowed to dismiss it. Both variants log under the same event names and differ
 * only in the WithoutVPN or ByVPN detail.
 */
package app.ads

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import home.InterstitialAdCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import util.AnalyticsEvents
import util.BundleBuilder

class RewardedInterstitialLoadCallback(
    val activity: AppCompatActivity,
    val variant: Int
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdLoaded(rewardInterstitialAd: RewardedInterstitialAd) {
        when (variant) {
            0 -> {
                val mBundle = Bundle()
                mBundle.putString("label", "RewardedInterstitialDisconnect")
                mBundle.putString("detail", "WithoutVPN")
                AnalyticsEvents.logEvent("RewIntDisAdLoaded99.0", mBundle)
                activity as DisConnectingActivity
                activity.rewardedInterstitialAd = rewardInterstitialAd

                // Passes type 1 to AdFullScreenCallback, while the plain interstitial path passes
                // 0 for the same activity.
                val callback = AdFullScreenCallback(activity, 1)
                rewardInterstitialAd.fullScreenContentCallback = callback
                activity.onAdLoadFinished()
            }
            else -> {
                activity as MainActivity
                // This is true when the dialog is null or showing. If a dialog exists but is
                // already dismissed, the ad is neither stored nor shown and nothing is logged.
                if (activity.loadingDialog?.isShowing != false) {

                    val bundle = BundleBuilder.build(
                        "label",
                        "RewardedInterstitialDisconnect",
                        "detail",
                        "ByVPN"
                    )
                    AnalyticsEvents.logEvent("RewIntDisAdLoaded99.0", bundle)

                    activity.rewardedInterstitialAd = rewardInterstitialAd
                    rewardInterstitialAd.fullScreenContentCallback =
                        InterstitialAdCallback(activity, 2)
                    try {
                        if (activity.rewardedInterstitialAd != null)
                            if (activity.loadingDialog != null)
                                if (activity.loadingDialog?.isShowing == true)
                                    // The second activity argument is the reward listener, so
                                    // MainActivity must implement OnUserEarnedRewardListener. With
                                    // a null dialog the ad stays stored but is not shown here.
                                    activity.rewardedInterstitialAd?.show(activity, activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The dialog is cancelled after the show attempt, whether it succeeded or
                    // threw, and a null dialog makes this a no-op.
                    activity.loadingDialog?.cancel()
                }

            }
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (variant) {
            0 -> {
                val errorMessage = "WithoutVPN - Error: " + AnalyticsEvents.adErrorText(
                    "domain: ",
                    adError.domain,
                    ", code: ",
                    adError.code,
                    ", message: "
                ).append(adError.message).toString()

                val mBundle = BundleBuilder.build(
                    "label",
                    "RewardedInterstitialDisconnect",
                    "detail",
                    errorMessage
                )
                AnalyticsEvents.logEvent("RewIntDisAdFailedToLoad99.0", mBundle)
                activity as DisConnectingActivity
                activity.rewardedInterstitialAd = null
                activity.onAdLoadFinished()
            }
            else -> {
                val errorMessage = "ByVPN - Error: " + AnalyticsEvents.adErrorText(
                    "domain: ",
                    adError.domain,
                    ", code: ",
                    adError.code,
                    ", message: "
                ).append(adError.message).toString()
                val bundle = BundleBuilder.build(
                    "label", "RewardedInterstitialDisconnect",
                    "detail", errorMessage
                )
                // The event is logged before the cast, so it is recorded even if the activity is
                // not a MainActivity.
                AnalyticsEvents.logEvent("RewIntDisAdFailedToLoad99.0", bundle)
                activity as MainActivity
                activity.rewardedInterstitialAd = null
                // Null messageViews skips both updates.
                try {
                    activity.messageViews?.regularText?.setText(R.string.loading)
                    activity.messageViews?.boldText?.setText(R.string.message_wait)
                    // Making the dialog cancelable lets the user back out once no ad will arrive.
                    activity.loadingDialog?.setCancelable(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
