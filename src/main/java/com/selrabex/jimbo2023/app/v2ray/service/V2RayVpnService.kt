package com.selrabex.jimbo2023.app.v2ray.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.content.ContextCompat
import storage.ServerRepository
import java.net.InetAddress
import v2ray.core.CoreEngine

/**
 * Runs the core with the raw config of the guid it is started with, and stops on the app's stop
 * broadcast or when the system revokes the VPN. The interface it opens has an address and no
 * routes, so no traffic goes into it: the core stand-in does not tunnel.
 */
class V2RayVpnService : VpnService() {

    private val engine = CoreEngine()
    private var tun: ParcelFileDescriptor? = null

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopV2Ray()
        }
    }

    override fun onCreate() {
        super.onCreate()
        ContextCompat.registerReceiver(
            this, stopReceiver, IntentFilter(ACTION_STOP), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val guid = intent?.getStringExtra(V2RayServiceManager.EXTRA_GUID)
        val config = guid?.let { ServerRepository.serverRaw(it) }
        if (config == null) {
            Log.e(TAG, "No config stored for $guid")
            stopV2Ray()
            return START_NOT_STICKY
        }
        try {
            engine.start(config)
        } catch (e: Exception) {
            Log.e(TAG, "Core failed to start", e)
            stopV2Ray()
            return START_NOT_STICKY
        }
        openInterface(ServerRepository.serverConfig(guid)?.remarks ?: guid)
        V2RayServiceManager.runningState.value = true
        return START_NOT_STICKY
    }

    /** A missing interface (for example where the system refuses one) leaves the core running. */
    private fun openInterface(session: String) {
        if (tun != null) return
        try {
            tun = Builder()
                .setSession(session)
                .addAddress(InetAddress.getByAddress(byteArrayOf(10, 10, 14, 1)), 32)
                .establish()
        } catch (e: Exception) {
            Log.w(TAG, "No VPN interface", e)
        }
    }

    override fun onRevoke() {
        stopV2Ray()
    }

    private fun stopV2Ray() {
        engine.stop()
        closeInterface()
        V2RayServiceManager.runningState.value = false
        stopSelf()
    }

    private fun closeInterface() {
        try {
            tun?.close()
        } catch (e: Exception) {
            Log.w(TAG, "Closing the VPN interface", e)
        }
        tun = null
    }

    override fun onDestroy() {
        unregisterReceiver(stopReceiver)
        engine.stop()
        closeInterface()
        V2RayServiceManager.runningState.value = false
        super.onDestroy()
    }

    companion object {
        private const val TAG = "V2RayVpnService"

        /** Sent by the connecting and disconnecting screens. */
        const val ACTION_STOP = "gozalvpnStopV2rayServiceAndDisconnectIntentFilter"
    }
}
