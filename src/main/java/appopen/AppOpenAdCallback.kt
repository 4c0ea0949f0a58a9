package appopen

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.selrabex.jimbo2023.app.AppOpenAdManager

/** Ends the app-open ad: the manager drops it, and the listener goes on. */
class AppOpenAdCallback(private val manager: AppOpenAdManager, private val afterAd: Runnable) :
    FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() = done()

    override fun onAdFailedToShowFullScreenContent(error: AdError) = done()

    private fun done() {
        manager.appOpenAd = null
        manager.isShowingAd = false
        afterAd.run()
    }
}
