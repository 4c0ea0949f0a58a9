/*
 * Receives the result of loading the connect interstitial and keeps it on the activity for later
 * display. On success it saves the ad in mInterstitialAd, attaches an
 * InterstitialFullScreenCallback and calls showConnectedState. On failure it clears
 * mInterstitialAd and logs the error to analytics. Mode 0 is the ads-by-VPN case and any other
 * value the without-VPN case. The mode sets the analytics tags and how a failure is passed back to
 * the activity.
 */
package app.ads

import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.selrabex.jimbo2023.app.ui.ConnectingActivity
import util.AnalyticsEvents

class InterstitialLoadCallback(
    private val activity: ConnectingActivity,
    private val mode: Int
                              ) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (mode) {
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString(
                    "detail", "ByVPN - Error: " + "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                                )
                AnalyticsEvents.logEvent("IntConAdFailedToLoad99.0", params)
                activity.mInterstitialAd = null
                // In mode 0 a failure hands control to onInterstitialLoadFailed. The other mode
                // instead marks accept as pressed and goes straight to showConnectedState.
                activity.onInterstitialLoadFailed()
            }
            else -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString(
                    "detail", "WithOutVPN - Error:" + "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                                )
                AnalyticsEvents.logEvent("IntConAdFailedToLoad99.0", params)
                // Clearing mInterstitialAd makes the click listeners' mInterstitialAd != null
                // check fail, so a later accept tap takes the no-ad branch.
                activity.mInterstitialAd = null
                activity.isBtnAcceptPressed = true
                activity.showConnectedState()
                Log.d("TCC", "4")
            }
        }
        
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        when (mode) {
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdLoaded99.0", params)
                
                activity.mInterstitialAd = interstitialAd
                // The callback is attached before showConnectedState, so it is in place whenever the
                // ad gets shown from there.
                interstitialAd.fullScreenContentCallback = InterstitialFullScreenCallback(activity, mode = 0)
                activity.showConnectedState()
                Log.d("TCC", "3")
            }
            else -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "WithOutVPN")
                AnalyticsEvents.logEvent("IntConAdLoaded99.0", params)
                activity.mInterstitialAd = interstitialAd
                // Any non-zero load mode is mapped to full-screen mode 1, which behaves the same
                // as every other non-zero value there.
                interstitialAd.fullScreenContentCallback = InterstitialFullScreenCallback(activity, mode = 1)
                activity.showConnectedState()
                Log.d("TCC", "5")
            }
        }
        
    }
}
