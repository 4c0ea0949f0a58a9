package app.ads

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import common.AppUtils
import util.AnalyticsEvents

/**
 * The disconnecting screen's full-screen ad callback: mode 0 is the disconnect interstitial, any
 * other mode the rewarded one. Each event is reported through AnalyticsEvents.logEvent; when the ad
 * closes or cannot show, the ad is dropped and DisconnectTask 1 continues after the disconnect.
 */
class AdFullScreenCallback(private val activity: DisConnectingActivity, private val mode: Int) :
    FullScreenContentCallback() {

    private val label get() = if (mode == 0) "InterstitialDisconnect" else "RewardedInterstitialDisconnect"
    private val prefix get() = if (mode == 0) "IntDis" else "RewIntDis"

    private fun report(event: String, detail: String = "WithoutVPN") {
        val params = Bundle()
        params.putString("label", label)
        params.putString("detail", detail)
        AnalyticsEvents.logEvent(prefix + event + "99.0", params)
    }

    /** Drops the shown ad and continues on the main looper. */
    private fun done() {
        if (mode == 0) activity.interstitialAd = null else activity.rewardedInterstitialAd = null
        Handler(Looper.getMainLooper()).post(DisconnectTask(activity, 1))
    }

    override fun onAdClicked() = report("AdClicked")

    override fun onAdImpression() = report("AdImpression")

    override fun onAdShowedFullScreenContent() {
        report("AdShowedFullScreenContent")
        AppUtils.onAdShown(activity, if (mode == 0) "disconnect" else "reward")
    }

    override fun onAdDismissedFullScreenContent() {
        report("AdDismissedFullScreenContent")
        done()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        report(
            "AdFailedToShowFullScreenContent",
            "WithoutVPN - Error: " + AnalyticsEvents.adErrorText("domain: ", adError.domain, ", code: ", adError.code, ", message: ")
                .append(adError.message).toString()
        )
        done()
    }
}
