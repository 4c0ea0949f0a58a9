/*
 * Sets up the process at start: it counts the launch, turns the smart flag on, creates the
 * app-open ad manager and starts the ads SDK. A lifecycle callback counts started splash screens,
 * so "admob-init" reaches a splash whether the SDK finishes before or after that splash starts.
 * Once the SDK is up, the app-open ad loads. Actions travel as local broadcasts through
 * sendAction.
 */
package com.selrabex.jimbo2023.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import appstate.AnalyticsProvider
import com.google.android.gms.ads.MobileAds
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import common.AppUtils
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    val logTag = "App"
    var appOpenAdManager: AppOpenAdManager? = null
    private var adsReady = false
    /**
     * Splash screens between onStart and onStop; the SDK callback reads it to know whether one is
     * there to receive the action.
     */
    private var startedSplashes = 0

    override fun onCreate() {
        super.onCreate()
        AppUtils.appContext = this
        // Every launch counts and begins in the smart flow.
        Key.APP_LAUNCH_COUNT.setInt(Key.APP_LAUNCH_COUNT.getInt() + 1)
        AnalyticsProvider.setSmartActive(true)
        appOpenAdManager = AppOpenAdManager(this)
        // Each splash start gets one "admob-init" once the ads SDK is up, after its onStart has registered its receiver.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (activity !is SplashActivity) return
                startedSplashes++
                if (adsReady) Handler(mainLooper).post { sendAction("admob-init") }
            }
            override fun onActivityStopped(activity: Activity) {
                if (activity is SplashActivity) startedSplashes--
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        MobileAds.initialize(this) {
            adsReady = true
            if (startedSplashes > 0) sendAction("admob-init")
            // The load starts only after init. With no stored APP_OPEN_AD_UNIT, no request is
            // made.
            appOpenAdManager?.loadAd()
        }
    }

    /** The splash screen listens for these on "perform_action". */
    fun sendAction(action: String) {
        // Local broadcasts stay in this process. An action sent while no receiver is registered is
        // lost.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("perform_action").putExtra("action", action))
    }

    companion object {
        var language = "en"
    }
}
