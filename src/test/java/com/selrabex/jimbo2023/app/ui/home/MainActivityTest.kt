/*
 * Exercises MainActivity end to end against the MockWebServer backend and recorded services of
 * MainScreenTesting. It covers loading the server list, choosing and connecting a server,
 * auto-connect with its ad and the connected screen, and the broadcasts the connecting screens
 * send back. It also covers cancelling and disconnecting, choosing a server by ping, the drawer
 * and its menu, the FCM token upload and the update dialog. Robolectric only records the services
 * and activities the screen starts, so tests build them from the recorded intents to move the flow
 * on.
 */
package com.selrabex.jimbo2023.app.ui.home

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.ConnectingActivity
import com.selrabex.jimbo2023.app.ui.connected.ConnectedActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.app.v2ray.service.V2RayTestService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import events.AutoConnectEvent
import events.AutoConnectEventSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import storage.ServerRepository

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : MainScreenTesting() {

    @Test
    fun loadsTheServerListOrShowsTheError() {
        val activity = launch()
        // The locations keep the backend's order, and the drawer shows the location and server
        // counts.
        assertEquals(listOf("Germany", "France"), ServerActivity.locations.map { it.name })
        assertEquals("2 locations, 2 servers", activity.drawerBinding!!.tvServerName.text.toString())
        assertFalse(activity.loadingDialog!!.isShowing)

        // With a 500, launch returns without waiting for a list, and the error arrives later as a
        // toast.
        serversStatus = 500
        val failed = launch()
        waitFor { ShadowToast.getTextOfLatestToast() == text(R.string.error_connecting_server_message) }
        assertFalse(failed.loadingDialog!!.isShowing)
    }

    @Test
    fun aChoiceInTheServerListConnectsThatServer() {
        // A non-null prepare result makes the connection ask for VPN permission through an
        // activity for result.
        ShadowVpnService.setPrepareResult(Intent("android.net.VpnService"))
        val activity = launch()
        activity.drawerBinding!!.layoutServer.performClick()
        // The list screen is built from the intent the main screen started.
        val list = Robolectric.buildActivity(ServerActivity::class.java, startedActivity()).setup().get()
        // The second row is France, so picking it finishes the list and shows France in the
        // drawer.
        list.findViewById<RecyclerView>(R.id.rvServers).getChildAt(1).performClick()
        assertTrue(list.isFinishing)
        assertEquals("France", activity.drawerBinding!!.tvCountryName.text.toString())
        assertEquals("France 1", activity.drawerBinding!!.tvServerName.text.toString())
        // The drawer loads the chosen location's flag from the backend.
        waitFor { requests.any { it.path == "/flags/fr.png" } }

        // After 600 ms the permission request is pending, and answering RESULT_OK lets the
        // connection go on.
        idle(600)
        val ask = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        // Exactly one config is stored, and it equals the chosen server's config.
        val guid = ServerRepository.serverList().single()
        assertEquals(ServerActivity.locations[1].servers[0].config, ServerRepository.serverRaw(guid))
        runVpn()
        assertEquals(text(CONNECTED), activity.state())
        assertTrue(Key.CONNECTION_STATUS.getBoolean())
    }

    @Test
    fun autoConnectShowsTheConnectAdThenTheConnectedScreen() {
        ads(byVpn = true)
        Key.INT_CON_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_CONNECT_AD_UNIT.setString("int-con")
        Key.AUTO_CONNECT.setBoolean(true)
        // With AUTO_CONNECT on, the connect button picks a random server and keeps it as
        // randomServer.
        val activity = launch()
        activity.clickConnect()
        assertEquals(text(R.string.status_connecting), activity.state())
        // Once the VPN runs, the connect ad shows, and ConnectedActivity then starts with that
        // server's name and flag.
        runVpn()
        idle()
        val connected = startedActivity()!!
        assertEquals(ConnectedActivity::class.java.name, connected.component!!.className)
        assertEquals(activity.randomServer!!.name, connected.getStringExtra("name"))
        assertEquals(activity.randomServer!!.flagUrl, connected.getStringExtra("flag"))
        // Building the connected screen from that intent checks that it reads the name extra.
        val screen = Robolectric.buildActivity(ConnectedActivity::class.java, connected).setup().get()
        assertEquals("Connected to ${activity.randomServer!!.name}", screen.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(text(CONNECTED), activity.state())
    }

    @Test
    fun theConnectingScreensBroadcastsAndAutoConnectEventsDriveTheConnection() {
        ads(byVpn = false)
        Key.INT_CON_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_CONNECT_AD_UNIT.setString("int-con")
        val activity = launch()
        // Published as the server list does. 600 ms later ConnectingActivity opens and no VPN
        // service is started yet.
        events.ServerSelectedEventSubject.subject.onNext(events.ServerSelectedEvent(ServerActivity.locations[0], 0))
        idle(600)
        assertEquals(ConnectingActivity::class.java.name, startedActivity()!!.component!!.className)
        assertTrue(startedServices().isEmpty())
        // Sent as ConnectingActivity sends them: CONNECT starts the VPN service, and UI_CONNECTED
        // switches the state shown.
        app.sendBroadcast(Intent(MainActivity.ACTION_CONNECT))
        idle()
        runVpn()
        app.sendBroadcast(Intent(MainActivity.ACTION_UI_CONNECTED))
        idle()
        assertEquals(text(CONNECTED), activity.state())
        // This action stops the service and puts the screen back to disconnected.
        app.sendBroadcast(Intent("gozalvpnStopV2rayServiceAndDisconnectIntentFilter"))
        idle()
        assertEquals(text(DISCONNECTED), activity.state())
        assertFalse(V2RayServiceManager.runningState.value!!)

        // With ads off, an auto-connect event connects a random server without any ad.
        Key.SHOW_ADMOB_ADS.setBoolean(false)
        AutoConnectEventSubject.subject.onNext(AutoConnectEvent())
        runVpn()
        assertNotNull(activity.randomServer)
        assertEquals(text(CONNECTED), activity.state())
    }

    @Test
    fun theCancelDialogDropsAConnectionInProgress() {
        val activity = launch()
        events.ServerSelectedEventSubject.subject.onNext(events.ServerSelectedEvent(ServerActivity.locations[0], 0))
        idle(600)
        activity.clickConnect()
        // Confirming the dialog shown while connecting cancels: one stop broadcast, and back to
        // disconnected.
        dialog().click(R.id.btnConfirm)
        assertTrue(activity.isCancelled)
        assertEquals(1, stopBroadcasts())
        assertEquals(text(DISCONNECTED), activity.state())
    }

    @Test
    fun disconnectStopsTheServiceWithOrWithoutTheRewardedAd() {
        val activity = launch()
        connect(activity)
        activity.clickConnect()
        dialog().click(R.id.btnConfirm)
        // With ads off, a progress dialog covers the stop until the looper runs it.
        assertTrue(activity.progressDialog!!.isShowing)
        idle()
        assertFalse(activity.progressDialog!!.isShowing)
        assertFalse(V2RayServiceManager.runningState.value!!)
        assertEquals(text(DISCONNECTED), activity.state())

        ads(byVpn = true)
        Key.INT_DIS_ACTIVE.setBoolean(true)
        Key.INTERSTITIAL_DISCONNECT_AD_UNIT.setString("int-dis")
        Key.REW_INT_DIS_ACTIVE.setBoolean(true)
        Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.setString("rew-dis")
        connect(activity)
        activity.clickConnect()
        dialog().click(R.id.btnConfirm)
        // With disconnect ads through the tunnel, intDisDialog shows first. Within 500 ms the
        // rewarded ad has shown and the service has stopped.
        assertTrue(activity.intDisDialog!!.isShowing)
        idle(500)
        assertTrue(FirebaseAnalytics.events.any { it.name == "RewIntDisAdShowedFullScreenContent99.0" })
        assertFalse(V2RayServiceManager.runningState.value!!)
        assertEquals(text(DISCONNECTED), activity.state())
    }

    @Test
    fun autoConnectPicksTheFastestServerAndTestsCanBeCancelled() {
        Key.AUTO_CONNECT.setBoolean(true)
        Key.AUTO_CONNECT_PING.setBoolean(true)
        // All three ping switches on make the connect button test every server before it picks
        // one.
        Key.CONNECTION_PING.setBoolean(true)
        val activity = launch()
        activity.clickConnect()
        val tests = startedServices()
        // One test service is started per server, each with key 7.
        assertEquals(listOf(7, 7), tests.map { it.getIntExtra("key", 0) })
        // Each test service is run by hand. Germany's port answers, while France's port is closed.
        tests.forEach { Robolectric.buildService(V2RayTestService::class.java, it).create().startCommand(0, 1) }
        waitFor { activity.serverDelays.size == 2 }
        runVpn()
        // Only France's test fails, reported as -1, so Germany is stored with open's port.
        assertEquals(listOf(-1L), activity.serverDelays.filter { it.testDelayMillis < 0 }.map { it.testDelayMillis })
        assertEquals(config("Germany", open.localPort), ServerRepository.serverRaw(ServerRepository.serverList().single()))
        waitFor { activity.drawerBinding!!.tvPing.text.matches(Regex("Ping: \\d+ ms")) }

        // Resets to disconnected, so the next click starts a new round of tests.
        activity.onDisconnected()
        idle()
        activity.clickConnect()
        // Drains this round's starts, so only the cancel's service is left to read.
        startedServices()
        activity.connectDialog!!.click(R.id.btnCancel)
        idle()
        // Cancelling starts one service with key 72 and leaves the screen disconnected.
        assertEquals(72, startedServices().single().getIntExtra("key", 0))
        assertTrue(activity.isCancelled)
        assertFalse(activity.connectDialog!!.isShowing)
        assertEquals(text(DISCONNECTED), activity.state())
    }

    @Test
    fun theDrawerOpensAndClosesAndItsMenuOpensThePolicy() {
        val activity = launch()
        val drawer = activity.drawerBinding!!.drawerLayout
        // Robolectric draws no frames, so the drawer's slide is stepped by hand.
        val settle = { repeat(30) { idle(20); drawer.computeScroll() } }
        activity.drawerBinding!!.btnMenu.performClick()
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        activity.drawerBinding!!.btnMenu.performClick()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        activity.drawerBinding!!.btnMenu.performClick()
        settle()
        val menu = activity.drawerBinding!!.rvMenu
        // The second menu row opens the privacy page.
        val item = menu.getChildAt(1)
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        val now = SystemClock.uptimeMillis()
        // The row is tapped through the RecyclerView's own touch handling, with down and up at its
        // centre 50 ms apart.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals("http://app-site.example/privacy.html", startedActivity()!!.dataString)
        // After the tap the drawer closes by itself.
        idle(200)
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun sendsTheFcmTokenAndShowsAnUnknownHost() {
        launch()
        // The token upload runs at launch, and its body holds the stored FCM_TOKEN.
        waitFor { requests.any { it.path == "/api/fcm-token" } }
        val token = Key.FCM_TOKEN.getString()!!
        assertTrue(requests.first { it.path == "/api/fcm-token" }.body.readUtf8().contains(token))

        Key.BASE_URL.setString("http://unknown.invalid/")
        // A status other than 200 lets launch return at once. The failed host lookup then shows
        // the error toast, the second toast of this test.
        serversStatus = 0
        launch()
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals(text(R.string.error_connecting_server_message), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theUpdateDialogOpensTheUpdateLink() {
        // With APP_VERSION at 100, launch shows the update dialog.
        Key.APP_VERSION.setFloat(100f)
        Key.UPDATE_LINK.setString("https://www.base-site.example/app")
        val activity = launch()
        val update = dialog()
        assertTrue(activity.showUpdate && update.isShowing)
        // Update opens UPDATE_LINK, closes the dialog and clears showUpdate.
        update.click(R.id.btnUpdate)
        assertEquals("https://www.base-site.example/app", startedActivity()!!.dataString)
        assertFalse(activity.showUpdate || update.isShowing)
    }
}
