/*
 * Reacts to the lifecycle of a shown connect interstitial. Each event logs an analytics entry
 * tagged ByVPN for mode 0, or WithOutVPN for any other mode. Dismissal and show failure decide
 * what happens to the connecting screen. Both clear activity.mInterstitialAd; then mode 0 signals
 * the UI and may stop the VPN, while other modes broadcast ACTION_CONNECT and finish.
 * InterstitialLoadCallback attaches this callback when an ad loads, and in mode 0 a set
 * CLICK_TO_CON keeps the activity open after the ad.
 */
package app.ads

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.selrabex.jimbo2023.app.ui.ConnectingActivity
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import common.AppUtils
import util.AnalyticsEvents

/**
 * The mode is fixed per ad. Only 0 is treated as ads-by-VPN; every other value falls to the else
 * branches.
 */
class InterstitialFullScreenCallback(private val activity: ConnectingActivity,private val mode : Int,) : FullScreenContentCallback() {
    override fun onAdClicked() {
        when (mode) {
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                // Both modes log the same event name; only the detail parameter tells them apart.
                AnalyticsEvents.logEvent("IntConAdClicked99.0", params)
            }
            else -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "WithOutVPN")
                AnalyticsEvents.logEvent("IntConAdClicked99.0", params)
            }
        }
        
    }

    override fun onAdDismissedFullScreenContent() {
        when (mode) {
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdDismissedFullScreenContent99.0", params)
                
                // Called when fullscreen content is dismissed.
                activity.mInterstitialAd = null
                activity.sendBroadcast(Intent(MainActivity.ACTION_UI_CONNECTED))
                
                // isCancelClicked is set by the cancel path in ConnectingClickListener and cleared
                // by its accept path. So the VPN stop goes out after the ad only when the user had
                // backed out.
                if (activity.isCancelClicked) {
					Log.d("JUNO","3")
                    activity.sendBroadcast(Intent(V2RayVpnService.ACTION_STOP))
                    
                }
                // With CLICK_TO_CON off, the activity closes through finishIfActive; with it on,
                // the screen stays up after the ad.
                if (!AppPreferences.Key.CLICK_TO_CON.boolean) {
                    activity.finishIfActive()
                    Log.d("TCCT", "1")
                }
            }
            else -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "WithOutVPN")
                AnalyticsEvents.logEvent("IntConAdDismissedFullScreenContent99.0", params)
                
                activity.mInterstitialAd = null
                activity.sendBroadcast(Intent(MainActivity.ACTION_CONNECT))
                activity.finishOnDestroy()
            }
        }
        
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (mode) {
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString(
                    "detail", "ByVPN - Error: " + "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                                )
                AnalyticsEvents.logEvent("IntConAdFailedToShowFullScreenContent99.0", params)
                
                //Called when fullscreen content failed to show.
                activity.mInterstitialAd = null
                
                // A show failure is treated like a finished accept: isBtnAcceptPressed is set.
                // ACTION_UI_CONNECTED goes out only if isVpnConnected returns true, whereas
                // dismissal sends it unconditionally.
                activity.isBtnAcceptPressed = true
                if (activity.isVpnConnected()) {
                    activity.sendBroadcast(Intent(MainActivity.ACTION_UI_CONNECTED))
                }
                if (!AppPreferences.Key.CLICK_TO_CON.boolean) {
                    activity.finishIfActive()
                    Log.d("TCCT", "2")
                }
            }
            else -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString(
                    "detail", "WithOutVPN - Error:" + "domain: " + adError.domain + ", code: " + adError.code + ", message: " + adError.message
                                )
                AnalyticsEvents.logEvent("IntConAdFailedToShowFullScreenContent99.0", params)
                
                activity.mInterstitialAd = null
                activity.isBtnAcceptPressed = true
                // In the other mode, dismissal and failure end the same way: ACTION_CONNECT is
                // broadcast and the activity finishes. The connect happens whether or not the ad
                // was seen.
                activity.sendBroadcast(Intent(MainActivity.ACTION_CONNECT))
                activity.finishOnDestroy()
            }
        }
        
    }

    override fun onAdImpression() {
        when (mode) {
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdImpression99.0", params)
                // Called when an impression is recorded for an ad.
            }
            else -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "WithOutVPN")
                AnalyticsEvents.logEvent("IntConAdImpression99.0", params)
            }
        }
        
    }

    override fun onAdShowedFullScreenContent() {
        when (mode) {
            0 -> {
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "ByVPN")
                AnalyticsEvents.logEvent("IntConAdShowedFullScreenContent99.0", params)
                
                // Both modes report the shown ad to AppUtils.onAdShown with the name "connect".
                // The only difference is whether that call comes before or after the analytics
                // log.
                AppUtils.onAdShown(activity, "connect")
            }
            else -> {
                AppUtils.onAdShown(activity, "connect")
                
                val params = Bundle()
                params.putString("label", "Interstitial")
                params.putString("detail", "WithOutVPN")
                AnalyticsEvents.logEvent("IntConAdShowedFullScreenContent99.0", params)
            }
        }
        
    }
}
