package com.selrabex.jimbo2023.app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

// Shared steps of the ad screens' tests.
const val UI_CONNECTED = "gozalvpnchangeUiStateToConnectedBroadCastIntentFilter"
const val CONNECT = "gozalvpnconnectV2rayBroadCastIntentFilter"
const val STOP = "gozalvpnStopV2rayServiceAndDisconnectIntentFilter"

/** The active network gets Wi-Fi, or (wifi = false) none of the transports the screens accept. */
fun network(wifi: Boolean = true) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (wifi) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun events() = FirebaseAnalytics.events.map { it.name }

/** The "detail" of the first event with this name. */
fun detail(name: String) = FirebaseAnalytics.events.first { it.name == name }.params!!.getString("detail")

fun broadcasts() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }

fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
