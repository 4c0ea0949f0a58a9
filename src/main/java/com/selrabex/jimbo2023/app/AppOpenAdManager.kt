/*
 * Holds at most one loaded app-open ad, with its load time and a showing flag. AppOpenAdCallback
 * clears the ad and the flag when it ends.
 */
package com.selrabex.jimbo2023.app

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import java.util.Date

/** Loads the app-open ad of APP_OPEN_AD_UNIT and tells the splash screen when it is ready. */
class AppOpenAdManager(val app: App) {

    var appOpenAd: AppOpenAd? = null
    var isShowingAd = false
    /**
     * Epoch milliseconds of the last successful load; 0 before any load.
     */
    var loadTime = 0L

    fun loadAd() {
        val unit = Key.APP_OPEN_AD_UNIT.getString() ?: return
        AppOpenAd.load(app, unit, AdManagerAdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = Date().time
                app.sendAction("open-app-loaded")
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // A failed load only logs, and appOpenAd keeps what it held.
                Log.d(app.logTag, "app-open ad failed: ${error.message}")
            }
        })
    }
}
