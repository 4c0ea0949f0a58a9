/*
 * Tests DisConnectingActivity. The screen sends STOP as soon as it starts and, two seconds later,
 * reaches its ad step: the rewarded interstitial when active, else the plain interstitial, else it
 * closes. launch sets both ad switches and units, checks that STOP went out, then moves the clock
 * 2 s. There is no @Before here, so tearDown clears failing loads and logged events between tests.
 */
package com.selrabex.jimbo2023.app.ui

import android.view.View
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DisConnectingActivityTest {

    @After
    fun tearDown() {
        MobileAds.failLoads = false
        FirebaseAnalytics.events.clear()
    }

    /** Sets the disconnect ads, opens the screen and runs its first 2 s: the stop, then the ad step. */
    private fun launch(rewarded: Boolean, interstitial: Boolean): DisConnectingActivity {
        Key.REW_INT_DIS_ACTIVE.setBoolean(rewarded)
        Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.setString("rewarded-unit")
        Key.INT_DIS_ACTIVE.setBoolean(interstitial)
        Key.INTERSTITIAL_DISCONNECT_AD_UNIT.setString("interstitial-unit")
        val activity = Robolectric.buildActivity(DisConnectingActivity::class.java).setup().get()
        idle()
        // STOP goes out before any ad step runs.
        assertEquals(STOP, broadcasts().last())
        // Runs the delay up to the ad step, so by now OK is shown or the screen has finished.
        idle(2000)
        return activity
    }

    private fun DisConnectingActivity.ok() = findViewById<View>(R.id.btnConfirm).performClick().also { idle() }

    @Test
    fun stopsThenShowsTheLoadedAdOnOkAndCloses() {
        val activity = launch(rewarded = false, interstitial = true)
        assertEquals(View.VISIBLE, activity.dialogExitBinding!!.btnConfirm.visibility)
        // No idle after this click, so the check below sees the screen before the ad's posted
        // steps run.
        activity.findViewById<View>(R.id.btnConfirm).performClick()
        // The ad shows over the open screen, and its close ends it.
        assertFalse(activity.isFinishing)
        idle()
        assertTrue(events().containsAll(listOf("IntDisReqload99.0", "IntDisAdLoaded99.0",
            "IntDisAdShowedFullScreenContent99.0", "AdShown99.0", "IntDisAdDismissedFullScreenContent99.0")))
        // On this screen the dismissal event records its mode as WithoutVPN.
        assertEquals("WithoutVPN", detail("IntDisAdDismissedFullScreenContent99.0"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theRewardedAdComesBeforeTheInterstitial() {
        launch(rewarded = true, interstitial = true).ok()
        assertTrue(events().containsAll(listOf("RewIntDisReqload99.0", "RewIntDisAdLoaded99.0",
            "RewIntDisAdShowedFullScreenContent99.0", "RewIntDisAdDismissedFullScreenContent99.0")))
        // Once the rewarded ad has shown, no interstitial event is logged.
        assertFalse(events().any { it.startsWith("IntDis") })
        // A failed rewarded load leaves OK with nothing to show: it just closes.
        MobileAds.failLoads = true
        // Loads fail before launch, so the failure is already logged when launch returns.
        val failed = launch(rewarded = true, interstitial = true)
        assertTrue(events().contains("RewIntDisAdFailedToLoad99.0"))
        failed.ok()
        assertTrue(failed.isFinishing)
    }

    @Test
    fun withNoDisconnectAdTheScreenClosesAfterTheStop() {
        // With both ads off, the 2 s step finishes the screen by itself.
        assertTrue(launch(rewarded = false, interstitial = false).isFinishing)
    }

    @Test
    fun theExitDialogStopsAndCloses() {
        val activity = launch(rewarded = true, interstitial = false)
        activity.onBackPressedDispatcher.onBackPressed()
        // Back opens an exit dialog, and confirming it sends a second STOP.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        // The screen's own stop, then the dialog's.
        assertEquals(listOf(STOP, STOP), broadcasts())
        assertTrue(activity.isFinishing)
    }
}
