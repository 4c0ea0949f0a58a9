/*
 * Tests SecondSplashActivity, a splash screen that types a question, reveals its answer, waits for
 * the smart connect interstitial and then opens MainActivity. Frames are paused and the clock
 * moves 16 ms at a time, so the typing and pulse animations advance frame by frame. The other
 * tests cover a ready ad shown on the next tick, failed loads that give up after 7 s (3 s with
 * LOAD_SMART_TOGETHER) and the AdWaitRunnable tick limit. They also cover the smart disconnect ad
 * held for MainActivity by launch interval, and FullScreenAdCallback show failures. reset clears
 * failing loads and the held ad, both static across tests.
 */
package com.selrabex.jimbo2023.app.ui.secondsplash

import ads.InterstitialHolder
import android.os.Looper
import android.view.View
import app.quiz.AdWaitRunnable
import app.quiz.FullScreenAdCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.MobileAds
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import events.AutoConnectEventSubject
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SecondSplashActivityTest {

    private val main = MainActivity::class.java.name

    /** Animation frames run only as the tests move the clock. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun reset() {
        MobileAds.failLoads = false
        InterstitialHolder.interstitialAd = null
    }

    /**
     * Activates the smart connect interstitial that the splash waits for.
     */
    private fun connectAd() {
        Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.setString("smart-connect")
        Key.INT_SMART_CON_ACTIVE.setBoolean(true)
    }

    /**
     * With APP_LAUNCH_COUNT at 1, an interval of 1 holds the disconnect ad and an interval of 2
     * does not.
     */
    private fun disconnectAd(interval: Int) {
        Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.setString("smart-disconnect")
        Key.INT_SMART_DISCONNECT_ACTIVE.setBoolean(true)
        Key.INT_SMART_DISCONNECT_INTERVAL.setInt(interval)
    }

    private fun launch() = Robolectric.buildActivity(SecondSplashActivity::class.java).setup().get()
    /** Moves the clock a frame (16 ms) at a time, so the animations see each frame. */
    private fun idle(ms: Long) = repeat((ms / 16).toInt() + 1) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(16, ms - it * 16))) }
    /**
     * Class name of the next started activity, or null when none is recorded.
     */
    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    @Test
    fun typesTheQuestionThenTheAnswer() {
        connectAd()
        // Loads fail, so no ad cuts the typing short.
        MobileAds.failLoads = true
        val a = launch()
        val questions = a.resources.getStringArray(R.array.qa_questions).toList()
        idle(300)
        val typed = a.binding.tvQuestion.text.toString()
        // After 300 ms, a strict prefix of one question has been typed.
        assertTrue(typed.isNotEmpty() && questions.any { it.startsWith(typed) && it != typed })
        assertEquals(View.GONE, a.binding.tvAnswer.visibility)
        // By 12 s the whole question is shown, and the answer at the same index has appeared.
        idle(12_000)
        val i = questions.indexOf(a.binding.tvQuestion.text.toString())
        assertEquals(View.VISIBLE, a.binding.tvAnswer.visibility)
        assertEquals(a.resources.getStringArray(R.array.qa_answers)[i], a.binding.tvAnswer.text.toString())
    }

    @Test
    fun showsTheReadyAdOnTheNextTickThenOpensMain() {
        connectAd()
        val a = launch()
        // Nothing shows within 900 ms. By 1.1 s the ad has shown, the field is cleared and
        // MainActivity has started.
        idle(900)
        assertFalse(a.isShowingAd)
        idle(200)
        assertTrue(a.isShowingAd)
        assertNull(a.interstitialAd)
        assertEquals(main, next())
        assertTrue(a.isFinishing)
    }

    @Test
    fun keepsTheSmartDisconnectAdForMainWhereItsDismissalAutoConnects() {
        connectAd()
        disconnectAd(1)
        // Subscribed before launch so that the dismissal's event is counted.
        val events = AutoConnectEventSubject.subject.test()
        val a = launch()
        idle(1_500)
        assertEquals(main, next())
        val held = InterstitialHolder.interstitialAd!!
        // Within 10 ms of showing, the held ad has published one auto-connect event and the holder
        // is empty.
        assertTrue(held.fullScreenContentCallback is FullScreenAdCallback)
        held.show(a)
        idle(10)
        events.assertValueCount(1).dispose()
        assertNull(InterstitialHolder.interstitialAd)
    }

    @Test
    fun pulseRedrawsTheCardsParent() {
        val parent = launch().binding.qaContainer.parent as View
        // Cleared so that only invalidations in the next 50 ms count.
        shadowOf(parent).clearWasInvalidated()
        idle(50)
        assertTrue(shadowOf(parent).wasInvalidated())
    }

    @Test
    fun failedLoadMovesOnAfter7sOr3sTogether() {
        connectAd()
        MobileAds.failLoads = true
        // Each pass launches a new screen, which is still open 100 ms before the wait and has
        // started MainActivity 100 ms after it. With together true, it is open at 2.9 s and has
        // moved on by 3.1 s.
        for ((together, wait) in listOf(false to 7_000L, true to 3_000L)) {
            Key.LOAD_SMART_TOGETHER.setBoolean(together)
            val a = launch()
            idle(wait - 100)
            assertFalse(a.isFinishing)
            idle(200)
            assertEquals(main, next())
        }
    }

    @Test
    fun givesUpOnTheThirteenthTick() {
        connectAd()
        MobileAds.failLoads = true
        val a = launch()
        val waiting = Ref.BooleanRef().apply { element = true }
        val ticks = Ref.IntRef()
        // Twelve ticks share one counter without giving up. The thirteenth clears waiting and
        // opens MainActivity.
        repeat(12) { AdWaitRunnable(waiting, a, ticks, Ref.BooleanRef()).run() }
        assertNull(next())
        AdWaitRunnable(waiting, a, ticks, Ref.BooleanRef()).run()
        assertFalse(waiting.element)
        assertEquals(main, next())
        // Ticks from another thread may pass 13 before a posted check runs: that check still gives up.
        waiting.element = true
        ticks.element = 14
        AdWaitRunnable(Ref.BooleanRef(), waiting, ticks, a).run()
        assertFalse(waiting.element)
        assertEquals(main, next())
    }

    @Test
    fun smartDisconnectAdWaitsForItsLaunchInterval() {
        connectAd()
        // The app's start counted this launch: APP_LAUNCH_COUNT is 1.
        for ((together, interval, held) in listOf(Triple(false, 2, false), Triple(false, 1, true), Triple(true, 1, true))) {
            // Cleared on each pass so that one pass's ad can't satisfy the next.
            InterstitialHolder.interstitialAd = null
            Key.LOAD_SMART_TOGETHER.setBoolean(together)
            disconnectAd(interval)
            launch()
            idle(10)
            assertEquals(held, InterstitialHolder.interstitialAd != null)
        }
    }

    @Test
    fun showFailureMovesOnUnlessCode1() {
        connectAd()
        val a = launch()
        idle(10)
        val ad = a.interstitialAd
        // Error code 1 leaves the ad and the screen as they were, while code 3 drops the ad and
        // opens MainActivity.
        FullScreenAdCallback(a, 1).onAdFailedToShowFullScreenContent(AdError(1, "already shown", "d"))
        assertSame(ad, a.interstitialAd)
        assertNull(next())
        FullScreenAdCallback(a, 1).onAdFailedToShowFullScreenContent(AdError(3, "no fill", "d"))
        assertNull(a.interstitialAd)
        assertEquals(main, next())
    }
}
