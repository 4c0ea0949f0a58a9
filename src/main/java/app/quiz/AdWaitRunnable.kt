package app.quiz

import appstate.AnalyticsProvider
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import kotlin.jvm.internal.Ref

/**
 * Waits for ad readiness.
 *  - Mode 0 is the tick: while waiting it counts ticks and posts a mode 1 check to the UI thread.
 *  - Mode 1 shows the interstitial once it is ready,
 *    or moves on to the next screen after 13 ticks.
 */
class AdWaitRunnable private constructor(
    private val mode: Int,
    private val adReady: Ref.BooleanRef,
    private val waiting: Ref.BooleanRef,
    private val ticks: Ref.IntRef,
    private val activity: SecondSplashActivity
) : Runnable {

    /**
     * Overloads differ only in parameter order; this one builds mode 0, the one below mode 1.
     */
    constructor(
        waiting: Ref.BooleanRef,
        activity: SecondSplashActivity,
        ticks: Ref.IntRef,
        adReady: Ref.BooleanRef
    ) : this(0, adReady, waiting, ticks, activity)

    constructor(
        adReady: Ref.BooleanRef,
        waiting: Ref.BooleanRef,
        ticks: Ref.IntRef,
        activity: SecondSplashActivity
    ) : this(1, adReady, waiting, ticks, activity)

    override fun run() {
        if (mode == 0) {
            // Once waiting is cleared, ticks stop counting and no further checks are posted.
            if (waiting.element) {
                activity.binding
                ticks.element++
                activity.runOnUiThread(AdWaitRunnable(adReady, waiting, ticks, activity))
            }
            return
        }

        if (!adReady.element || !waiting.element) {
            // Ticks may pass 13 before a posted check runs, so the check gives up at 13 or more.
            if (ticks.element >= 13) {
                waiting.element = false
                ticks.element = 0
                AnalyticsProvider.setAdShowing(false)
                activity.navigateNext()
            }
            return
        }

        // Cleared before showing, so pending ticks stop.
        waiting.element = false
        ticks.element = 0
        activity.adCallbackReceived = true
        activity.isShowingAd = true
        // With no ad instance, navigation happens instead.
        activity.interstitialAd?.show(activity) ?: activity.navigateNext()
    }
}
