/*
 * Runs the steps of disconnecting as Runnables selected by kind, all acting on a
 * DisConnectingActivity. Kind 0 broadcasts the stop request and schedules a kind 2 task two
 * seconds later on the main thread. Kind 2 starts loading a disconnect ad, preferring the rewarded
 * interstitial over the plain interstitial, and logs an analytics event for the request. When
 * neither ad is enabled and configured, it calls continueAfterDisconnect right away. Kind 1 only
 * calls continueAfterDisconnect.
 */
package app.ads

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import util.AnalyticsEvents

/**
 * Every branch dereferences activity with !!, so the task must be built with a non-null activity.
 */
class DisconnectTask(val activity: DisConnectingActivity?, val kind: Int) :
    Runnable {
        override fun run() {
            when (this.kind) {
                0 -> {
                    this.activity!!.apply {
                        // Ask the VPN service to stop, then load the disconnect ad shortly after
                        sendBroadcast(Intent(V2RayVpnService.ACTION_STOP))
                        val mHandler = Handler(Looper.getMainLooper())
                        // Posting to the main looper runs the ad load on the UI thread 2000 ms
                        // after the stop broadcast, whichever thread ran this task.
                        mHandler.postDelayed(DisconnectTask(this, 2), 2000)
                    }
                }
                1 -> {
                    this.activity!!.apply {
                        continueAfterDisconnect()
                    }
                }
                else -> {
                    this.activity!!.apply {
                        val bundle = Bundle()
                        val event: String
                        // Both the enabled flag and a non-null unit ID are needed. The rewarded
                        // check runs first, so the plain interstitial loads only when the rewarded
                        // one is off or has no unit.
                        if (Key.REW_INT_DIS_ACTIVE.getBoolean() && Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null) {
                            // The load is asynchronous; its outcome is delivered to
                            // RewardedInterstitialLoadCallback, built with this activity and kind
                            // 0.
                            RewardedInterstitialAd.load(
                                this,
                                Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString()!!,
                                AdManagerAdRequest.Builder().build(),
                                RewardedInterstitialLoadCallback(this, 0)
                            )
                            bundle.putString("label", "RewardedInterstitialDisconnect")
                            bundle.putString("detail", "WithoutVPN")
                            event = "RewIntDisReqload99.0"
                        } else if (Key.INT_DIS_ACTIVE.getBoolean() && Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null) {
                            // Also asynchronous; InterstitialLoadCallback2 receives the outcome,
                            // built with this activity and kind 0.
                            InterstitialAd.load(
                                this,
                                Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()!!,
                                AdManagerAdRequest.Builder().build(),
                                InterstitialLoadCallback2(this, 0)
                            )
                            bundle.putString("label", "InterstitialDisconnect")
                            bundle.putString("detail", "WithoutVPN")
                            event = "IntDisReqload99.0"
                        } else {
                            // No disconnect ad is configured
                            continueAfterDisconnect()
                            return
                        }
                        // Reached only after one of the two loads was requested, because the else
                        // branch returns before event would be used unassigned.
                        AnalyticsEvents.logEvent(event, bundle)
                    }
                }
            }
        }
    }
