/*
 * Sets up and tears down the shared world for the main screen's tests. Before each test it starts
 * the backend, points BASE_URL at it, and resets static state: the running state, the location
 * list, the held ad, failing loads, logged events and the VPN prepare result. After each test it
 * takes every screen built by launch through pause, stop and destroy, then shuts the backend and
 * closes the open socket. Tests move time with idle, wait for background work with waitFor, and
 * read recorded starts with startedServices and startedActivity, and each read uses up what it
 * returns.
 */
package com.selrabex.jimbo2023.app.ui.home

import ads.InterstitialHolder
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.Button
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import model.ServerItem
import model.ServerLocation
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowVpnService
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The main screen's tests: a backend on MockWebServer (BASE_URL) serving two locations, Germany
 * (a server that answers on [open]) and France (one that refuses), the screen, and the services,
 * which Robolectric only records, run by hand.
 */
abstract class MainScreenTesting {
    val backend = MockWebServer()
    /**
     * Copy-on-write, because the dispatcher adds to it from the server's threads while tests read
     * it.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Bound to a free port and left listening, so connection tests to Germany's server succeed.
     */
    val open = ServerSocket(0)
    /**
     * Read on each /api/servers request, so a test can change it between launches.
     */
    var serversStatus = 200
    /**
     * Holds every launched controller so that stopBackend can destroy them.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend.start()
        // France's server uses this port, which no socket holds once it is closed.
        val closed = ServerSocket(0).apply { close() }.localPort
        val list = Gson().toJson(listOf(location("Germany", "de", open.localPort), location("France", "fr", closed)))
        backend.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                return when (request.path) {
                    "/api/servers" -> MockResponse().setResponseCode(serversStatus).setBody(list)
                    "/api/fcm-token" -> MockResponse().setBody("{}")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Set after start(), because the URL holds the port the server bound.
        Key.BASE_URL.setString(backend.url("/").toString())
        V2RayServiceManager.runningState.value = false
        ServerActivity.locations = emptyList()
        InterstitialHolder.interstitialAd = null
        MobileAds.failLoads = false
        FirebaseAnalytics.events.clear()
        // A null prepare result means VPN permission counts as granted, so no permission activity
        // is started.
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun stopBackend() {
        screens.forEach { it.pause().stop().destroy() }
        V2RayServiceManager.runningState.value = false
        InterstitialHolder.interstitialAd = null
        backend.shutdown()
        open.close()
    }

    private fun location(name: String, code: String, port: Int) = ServerLocation(
        name, backend.url("/flags/$code.png").toString(),
        listOf(ServerItem("$name 1", config(name, port))),
    )

    /**
     * Tests also call this to compare the expected config with what ServerRepository stored.
     */
    fun config(name: String, port: Int) =
        """{"remarks":"$name 1","outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"127.0.0.1","port":$port}]}}]}"""

    /** The main screen with its server list loaded. */
    fun launch(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screens += controller
        val activity = controller.get()
        // Waits until the list has loaded. When serversStatus is not 200, the condition already
        // holds and launch returns at once.
        waitFor { ServerActivity.locations.isNotEmpty() || serversStatus != 200 }
        return activity
    }

    /**
     * Runs main-looper tasks that fall due within ms of the paused clock; 0 runs only those
     * already due.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls for up to 8 s of real time. Each round runs the looper and sleeps, so work on other
     * threads, such as network calls, can finish.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(10)
            Thread.sleep(10)
        }
    }

    /** The services started since the last call. */
    fun startedServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    /**
     * Takes the next recorded activity start, or null when there is none.
     */
    fun startedActivity(): Intent? = shadowOf(app).nextStartedActivity

    /** Runs the VPN service that the last start asked for: the running state turns true. */
    fun runVpn(): V2RayVpnService {
        // Uses the last VPN start. Reading the queue also drops the other recorded services.
        val intent = startedServices().last { it.component?.className == V2RayVpnService::class.java.name }
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        val service = Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1).get()
        idle()
        return service
    }

    /** Chooses a server as the server list does, and runs the connection. */
    fun connect(activity: MainActivity, index: Int = 0): V2RayVpnService {
        val location = ServerActivity.locations[index]
        events.ServerSelectedEventSubject.subject.onNext(events.ServerSelectedEvent(location, 0))
        // 600 ms lets the screen's delayed connect step run and start the service.
        idle(600)
        return runVpn()
    }

    /**
     * Counts every STOP broadcast sent since the test began.
     */
    fun stopBroadcasts() = shadowOf(app).broadcastIntents.count { it.action == V2RayVpnService.ACTION_STOP }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun Dialog.click(id: Int) = findViewById<Button>(id).performClick()

    fun MainActivity.state(): String = drawerBinding!!.tvConnectionState.text.toString()

    fun MainActivity.clickConnect() = drawerBinding!!.btnVpnConnect.performClick()

    /**
     * Turns AdMob ads on and gives the active network Wi-Fi capabilities.
     */
    fun ads(byVpn: Boolean) {
        Key.SHOW_ADMOB_ADS.setBoolean(true)
        Key.LOAD_ADS_BY_VPN.setBoolean(byVpn)
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
    }

    fun text(id: Int): String = app.getString(id)

    companion object {
        // String ids for the drawer's connection states, compared through text().
        val CONNECTED = R.string.status_connected
        val DISCONNECTED = R.string.status_disconnected
    }
}
