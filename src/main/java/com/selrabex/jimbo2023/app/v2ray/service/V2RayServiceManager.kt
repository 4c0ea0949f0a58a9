package com.selrabex.jimbo2023.app.v2ray.service

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import storage.ServerRepository

/**
 * Starts the VPN service and holds its state. The service runs the first server of
 * ServerRepository's list: the splash and a server choice refresh the list before they import
 * the server to use.
 */
object V2RayServiceManager {

    const val EXTRA_GUID = "guid"

    /** True while V2RayVpnService runs the core. Written on the main thread. */
    val runningState = MutableLiveData(false)

    /**
     * smart is true for the smart server started from the splash, which SC_RUNNING then records.
     * Throws when no server is stored or the service cannot be started; callers catch.
     */
    fun startV2Ray(context: Context, smart: Boolean) {
        val guid = ServerRepository.serverList().firstOrNull()
            ?: throw IllegalStateException("No server to start")
        AppPreferences.Key.SC_RUNNING.setBoolean(smart)
        val intent = Intent(context, V2RayVpnService::class.java)
        intent.putExtra(EXTRA_GUID, guid)
        context.startService(intent)
    }
}
