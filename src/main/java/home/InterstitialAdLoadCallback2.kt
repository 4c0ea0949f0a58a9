/*
 * Handles the result of loading an interstitial ad for MainActivity: mode 0 serves the connect
 * flow, and any other mode serves the disconnect flow. Each result logs an analytics event, then
 * stores the ad, or null, in the activity's field for that flow. When loading fails, the flow
 * carries on without the ad: connecting opens ConnectedActivity, and disconnecting calls
 * onDisconnected. When loading succeeds, the ad is shown only if the activity is resumed and still
 * wants it, and a MainActivityRunnable is posted one second later. InterstitialAdCallback, with
 * mode 0 or 1, is attached as the ad's full-screen callback.
 */
package home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.selrabex.jimbo2023.app.ui.connected.ConnectedActivity
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import util.AnalyticsEvents

class InterstitialAdLoadCallback2(val activity: MainActivity, val mode: Int) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        when (mode) {
            0 -> {
                activity.apply {
                    AnalyticsEvents.logEvent("IntConAdFailedToLoad99.0", Bundle().apply {
                        putString("label", "Interstitial")
                        putString("detail", "SampleApp - Error: " +
                                "domain: ${adError.domain}, code: ${adError.code}, " +
                                "message: ${adError.message}")
                    })
                    // Setting the field to null makes later checks treat the connect ad as
                    // unavailable. The loading dialog is dismissed before the flow moves on.
                    connectInterstitialAd = null
                    MainActivity.dismissDialog(connectLoadingDialog)
                    updateConnectionStatus()
                    proceedAfterConnectAd()
                    val connectedIntent = Intent(activity, ConnectedActivity::class.java)
                    Log.d("ConnectFlow","selectedDefaultServer= $selectedDefaultServer \n" +
                            "randomServer= $randomServer \n"+
                            "autoConnect= ${
                                AppPreferences.Key.AUTO_CONNECT.getBoolean()
                            }")
                    // The chosen default server takes priority. The random server is used only
                    // when auto-connect is on, and if neither case applies, ConnectedActivity
                    // starts with no flag or name extras.
                    when {
                        selectedDefaultServer != null -> {
                            connectedIntent.putExtra("flag", selectedDefaultServer?.flagUrl)
                            connectedIntent.putExtra("name", selectedDefaultServer!!.name)
                        }
                        randomServer != null && AppPreferences.Key.AUTO_CONNECT.getBoolean() -> {
                            connectedIntent.putExtra("flag", randomServer!!.flagUrl)
                            connectedIntent.putExtra("name", randomServer!!.name)
                        }
                    }
                    startActivity(connectedIntent)
                }
            }
            else -> {
                activity.apply {
                    AnalyticsEvents.logEvent("IntDisAdFailedToLoad99.0", Bundle().apply {
                        putString("label", "InterstitialDisconnect")
                        putString("detail", "SampleApp - Error:" +
                                "domain: ${adError.domain}, code: ${adError.code}, " +
                                "message: ${adError.message}")
                    })
                    // Resetting showDisconnectAd makes the check in onAdLoaded skip showing any
                    // later disconnect ad until the flag is set again.
                    disconnectInterstitialAd = null
                    MainActivity.dismissDialog(disconnectLoadingDialog)
                    showDisconnectAd = false
                    onDisconnected()
                }
            }
        }
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        when (mode) {
            0 -> {
                activity.apply {
                    AnalyticsEvents.logEvent("IntConAdLoaded99.0", Bundle().apply {
                        putString("label", "Interstitial")
                        putString("detail", "SampleApp")
                    })
                    connectInterstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback = InterstitialAdCallback(activity,0)
                    // Showing needs three things: the activity still wants the ad, its loading
                    // dialog is visible, and the lifecycle is at least RESUMED. If any check
                    // fails, the ad is only stored in connectInterstitialAd.
                    if(showConnectAd) {
                        if (connectLoadingDialog?.isShowing == true) {
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                if (connectInterstitialAd != null && showConnectAd) {
                                    connectInterstitialAd!!.show(activity)
                                    // The flag is cleared right after show, so a later pass
                                    // through this check does not show the ad again.
                                    showConnectAd = false
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        MainActivityRunnable(activity, 0), 1000)
                                } else {
                                    if (connectLoadingDialog?.isShowing == true && lifecycle.currentState
                                            .isAtLeast(Lifecycle.State.RESUMED)) {
                                        MainActivity.dismissDialog(connectLoadingDialog)
                                        updateConnectionStatus()
                                        proceedAfterConnectAd()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                activity.apply {
                    AnalyticsEvents.logEvent("IntDisAdLoaded99.0", Bundle().apply {
                        putString("label", "InterstitialDisconnect")
                        putString("detail", "SampleApp")
                    })
                    disconnectInterstitialAd = interstitialAd
                    // This path has no dialog check. The full-screen callback below is attached
                    // after the show call, whether or not the ad was shown.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        if (disconnectInterstitialAd != null && showDisconnectAd) {
                            disconnectInterstitialAd!!.show(activity)
                            Handler(Looper.getMainLooper()).postDelayed(
                                MainActivityRunnable(activity, 4), 1000)
                        }
                    }
                    disconnectInterstitialAd?.fullScreenContentCallback = InterstitialAdCallback(
                        activity,1)
                }
            }
        }
    }
}
