/*
 * Drives ConnectingActivity through its accept, back-exit and share buttons and checks what
 * follows: the analytics events logged, the broadcasts sent, whether the screen finishes, and
 * which activity starts next. setUp arms a connect interstitial and a network before every test.
 * launch then chooses whether ads load through the VPN and whether loads fail, builds the screen
 * and drains the main looper. Tests that launch more than once assert on broadcast lists that keep
 * growing, so each expected list still holds the earlier launches' broadcasts. tearDown restores
 * working ad loads so one test's failures don't reach the next.
 */
package com.selrabex.jimbo2023.app.ui

import android.content.Intent
import android.view.View
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import events.AutoConnectEventSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConnectingActivityTest {

    @Before
    fun setUp() {
        // Cleared so that events() only holds what this test logs.
        FirebaseAnalytics.events.clear()
        // Every test starts online; network(wifi = false) later takes the usable network away.
        network()
        // The connect interstitial is active and has a unit, so launch loads an ad unless
        // failLoads is passed.
        Key.INT_CON_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_CONNECT_AD_UNIT.setString("connect-unit")
    }

    @After
    fun tearDown() {
        MobileAds.failLoads = false
    }

    /**
     * failLoads is set before the activity is built, so loads started while the screen comes up
     * already fail.
     */
    private fun launch(byVpn: Boolean, failLoads: Boolean = false): ConnectingActivity {
        Key.LOAD_ADS_BY_VPN.setBoolean(byVpn)
        MobileAds.failLoads = failLoads
        // setup() runs the lifecycle through resume, and idle() runs the posted work, such as the
        // ad load, before the test acts.
        return Robolectric.buildActivity(ConnectingActivity::class.java).setup().get().also { idle() }
    }

    /**
     * The looper is drained after the click, so posted steps and broadcasts have happened before
     * the asserts.
     */
    private fun ConnectingActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Confirms the latest dialog, which is the exit prompt opened by back.
     */
    private fun clickYes() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick().also { idle() }

    @Test
    fun byVpnAcceptShowsTheAdThenSwitchesTheUiToConnected() {
        val activity = launch(byVpn = true)
        assertEquals(View.VISIBLE, activity.binding!!.btnAccept.visibility)
        activity.click(R.id.btnAccept)
        assertTrue(events().containsAll(listOf("IntConAdLoaded99.0", "IntConAdShowedFullScreenContent99.0",
            "AdShown99.0", "IntConAdDismissedFullScreenContent99.0")))
        // The load event records its mode, ByVPN when LOAD_ADS_BY_VPN is set.
        assertEquals("ByVPN", detail("IntConAdLoaded99.0"))
        // Through the VPN, accept sends only UI_CONNECTED and never CONNECT.
        assertEquals(listOf(UI_CONNECTED), broadcasts())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutVpnAcceptConnectsAfterTheAdOrAtOnceWithoutOne() {
        val activity = launch(byVpn = false)
        activity.click(R.id.btnAccept)
        // Without the VPN the mode is logged as WithOutVPN, and CONNECT is sent after the ad
        // closes.
        assertEquals("WithOutVPN", detail("IntConAdDismissedFullScreenContent99.0"))
        assertEquals(listOf(CONNECT), broadcasts())
        assertTrue(activity.isFinishing)
        // A second launch whose ad fails to load: accept connects at once and adds a second
        // CONNECT to the same list.
        launch(byVpn = false, failLoads = true).click(R.id.btnAccept)
        assertTrue(events().contains("IntConAdFailedToLoad99.0"))
        assertEquals(listOf(CONNECT, CONNECT), broadcasts())
    }

    @Test
    fun acceptAfterAFailedLoadThroughTheTunnelAutoConnectsOrOpensTheServerList() {
        // Subscribed before any launch, so every auto-connect event from this test is counted.
        val published = AutoConnectEventSubject.subject.test()
        Key.AUTO_CONNECT.setBoolean(true)
        val auto = launch(byVpn = true, failLoads = true)
        auto.click(R.id.btnAccept)
        // With AUTO_CONNECT on, a failed load through the tunnel publishes exactly one
        // auto-connect event.
        published.assertValueCount(1)
        assertTrue(auto.isFinishing)
        Key.AUTO_CONNECT.setBoolean(false)
        // With AUTO_CONNECT off, the same case opens the server list and publishes nothing more.
        launch(byVpn = true, failLoads = true).click(R.id.btnAccept)
        assertEquals(ServerActivity::class.java.name, nextStarted().component!!.className)
        published.assertValueCount(1).dispose()
        assertTrue(broadcasts().isEmpty())
    }

    @Test
    fun byVpnAcceptWithoutAUsableNetworkDoesNothingAndWithoutAnAdOnlySwitchesTheUi() {
        val activity = launch(byVpn = true)
        // Switched off after launch, so the accept that finally works takes the no-ad path.
        Key.INT_CON_ACTIVE.setBoolean(false)
        network(wifi = false)
        // Offline, accept is ignored and the screen stays open.
        activity.click(R.id.btnAccept)
        assertFalse(activity.isFinishing)
        network()
        activity.click(R.id.btnAccept)
        assertEquals(listOf(UI_CONNECTED), broadcasts())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitWhenReadyStopsAfterTheAdAndBeforeItStopsAtOnce() {
        val ready = launch(byVpn = true)
        ready.click(R.id.btnBack)
        clickYes()
        assertTrue(events().contains("IntConAdDismissedFullScreenContent99.0"))
        assertEquals(listOf(UI_CONNECTED, STOP), broadcasts())
        assertTrue(ready.isFinishing)
        val failed = launch(byVpn = true, failLoads = true)
        // The system back press opens the same prompt as btnBack.
        failed.onBackPressedDispatcher.onBackPressed()
        clickYes()
        // With the load failed, confirming adds only a STOP.
        assertEquals(listOf(UI_CONNECTED, STOP, STOP), broadcasts())
        assertTrue(failed.isFinishing)
        // With no usable network the ad is skipped, and the stop still goes out.
        val offline = launch(byVpn = true)
        network(wifi = false)
        offline.click(R.id.btnBack)
        clickYes()
        // UI_CONNECTED still comes before STOP on the offline exit.
        assertEquals(listOf(UI_CONNECTED, STOP, STOP, UI_CONNECTED, STOP), broadcasts())
        assertTrue(offline.isFinishing)
    }

    @Test
    fun shareOffersTheStoreLink() {
        Key.GOOGLE_PLAY_LINK.setString("https://store.example/app")
        launch(byVpn = true).click(R.id.btnShare)
        // The started intent is a chooser that wraps the share intent under EXTRA_INTENT, and its
        // text ends with a newline and the store link.
        val share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\nhttps://store.example/app"))
    }
}
