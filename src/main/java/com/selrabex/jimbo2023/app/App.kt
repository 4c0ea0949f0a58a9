package com.selrabex.jimbo2023.app

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import appstate.AnalyticsProvider
import com.google.android.gms.ads.MobileAds
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import common.AppUtils
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    val logTag = "App"
    var appOpenAdManager: AppOpenAdManager? = null

    override fun onCreate() {
        super.onCreate()
        AppUtils.appContext = this
        // Every launch counts and begins in the smart flow.
        Key.APP_LAUNCH_COUNT.setInt(Key.APP_LAUNCH_COUNT.getInt() + 1)
        AnalyticsProvider.setSmartActive(true)
        appOpenAdManager = AppOpenAdManager(this)
        MobileAds.initialize(this) {
            sendAction("admob-init")
            appOpenAdManager?.loadAd()
        }
    }

    /** The splash screen listens for these on "perform_action". */
    fun sendAction(action: String) {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("perform_action").putExtra("action", action))
    }

    companion object {
        var language = "en"
    }
}
