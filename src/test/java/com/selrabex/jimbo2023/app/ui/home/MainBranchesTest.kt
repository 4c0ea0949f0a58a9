/*
 * Walks MainActivity branches that the end-to-end tests leave out. It sets keys and flags on a
 * launched screen and checks only which screen opens next, whether the VPN service starts, and
 * which dialog shows. The tests cover the order of checks behind the connect button,
 * MainEventHandler with event 3, and the three ways a confirmed disconnect can go. Each read of
 * the started activities and services takes what was recorded, so every check sees only the starts
 * since the previous one.
 */
package com.selrabex.jimbo2023.app.ui.home

import ads.InterstitialHolder
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import home.MainEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainBranchesTest : MainScreenTesting() {

    /**
     * Null when nothing has started since the last read.
     */
    private fun opened() = startedActivity()?.component?.className

    private fun vpnStarted() = startedServices().any { it.component?.className == V2RayVpnService::class.java.name }

    @Test
    fun theConnectButtonChecksSmartRunningThenAutoConnectThenTheChoiceThenTheSmartAd() {
        val activity = launch()
        // SC_RUNNING together with AUTO_CONNECT connects at once.
        Key.SC_RUNNING.setBoolean(true)
        Key.AUTO_CONNECT.setBoolean(true)
        activity.clickConnect()
        assertTrue(vpnStarted())
        Key.SC_RUNNING.setBoolean(true)
        Key.AUTO_CONNECT.setBoolean(false)
        // SC_RUNNING without AUTO_CONNECT opens the server list.
        activity.clickConnect()
        assertEquals(ServerActivity::class.java.name, opened())

        Key.SC_RUNNING.setBoolean(false)
        activity.resetState()
        activity.clickConnect()
        assertEquals(ServerActivity::class.java.name, opened())

        connect(activity)
        Key.SHOW_ADMOB_ADS.setBoolean(true)
        Key.INT_SMART_DISCONNECT_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.setString("smart")
        // The smart disconnect ad is loaded into InterstitialHolder. With isAdSkipped false, the
        // next click uses it and leaves the holder empty.
        activity.loadAd()
        idle()
        activity.isAdSkipped = false
        activity.clickConnect()
        idle()
        assertNull(InterstitialHolder.interstitialAd)
        // Once the VPN runs, the screen is connected to a random server.
        runVpn()
        assertTrue(activity.isOnConnectedState && activity.randomServer != null)
        // While connected, the click opens the disconnect dialog.
        activity.clickConnect()
        assertTrue(dialog().isShowing && dialog() === activity.disconnectDialog)
    }

    @Test
    fun eventThreeWaitsWhileConnectedElseAutoConnectsOrOpensTheServerList() {
        val activity = launch()
        // While connected, event 3 opens nothing and starts no service.
        activity.isOnConnectedState = true
        MainEventHandler(activity, 3).invoke(null)
        assertNull(opened())
        assertFalse(vpnStarted())

        activity.isOnConnectedState = false
        Key.AUTO_CONNECT.setBoolean(true)
        MainEventHandler(activity, 3).invoke(null)
        assertTrue(vpnStarted())

        activity.resetState()
        Key.AUTO_CONNECT.setBoolean(false)
        MainEventHandler(activity, 3).invoke(null)
        assertEquals(ServerActivity::class.java.name, opened())
        // Opening the list this way sets both the smart-flow and ad-skipped flags.
        assertTrue(activity.isSmartFlow && activity.isAdSkipped)
    }

    @Test
    fun confirmingTheDisconnectOpensTheAdScreenOrWaitsForTheAdOrStopsAtOnce() {
        val activity = launch()
        ads(byVpn = false)
        Key.INT_DIS_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_DISCONNECT_AD_UNIT.setString("int-dis")
        connect(activity)
        activity.clickConnect()
        dialog().click(R.id.btnConfirm)
        // Without the tunnel, confirming hands the disconnect to DisConnectingActivity.
        assertEquals(DisConnectingActivity::class.java.name, opened())

        Key.LOAD_ADS_BY_VPN.setBoolean(true)
        // Through the tunnel with a 1 s delay, the screen shows its own countdown dialog. The
        // service still runs at 1 s and has stopped by 1.6 s.
        Key.DIS_CONNECT_DELAY.setInt(1)
        activity.clickConnect()
        dialog().click(R.id.btnConfirm)
        assertTrue(activity.intDisDialog!!.isShowing)
        idle()
        assertEquals("Disconnecting in 1 s", activity.intDisLoadingBinding.tvTimer.text.toString())
        idle(1000)
        assertTrue(V2RayServiceManager.runningState.value!!)
        idle(600)
        assertFalse(activity.intDisDialog!!.isShowing)
        assertFalse(V2RayServiceManager.runningState.value!!)
        assertEquals(text(DISCONNECTED), activity.state())

        // With ads off, the progress-dialog path stops the service as soon as the looper runs.
        Key.SHOW_ADMOB_ADS.setBoolean(false)
        connect(activity)
        activity.clickConnect()
        dialog().click(R.id.btnConfirm)
        assertTrue(activity.progressDialog!!.isShowing)
        idle()
        assertFalse(V2RayServiceManager.runningState.value!!)
    }
}
