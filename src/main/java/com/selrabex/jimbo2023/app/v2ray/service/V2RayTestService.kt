/*
 * Measures delays on a background coroutine scope. A test request marks its guid with
 * ServerRepository.beginTest, reads the raw config on Dispatchers.IO, asks CoreEngine for the
 * delay and broadcasts it. A cancel request cancels the scope's children but not the scope itself,
 * and onDestroy cancels the whole scope.
 */
package com.selrabex.jimbo2023.app.v2ray.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import storage.ServerRepository
import v2ray.core.CoreEngine

/**
 * Measures servers' delays through the core. Extra "key" 7 tests the guid in extra "content";
 * 72 cancels every running test. Each result goes out as ACTION_TEST_RESULT with EXTRA_GUID and
 * EXTRA_DELAY (ms, -1 on failure), unless the test was cancelled first.
 */
class V2RayTestService : Service() {

    /**
     * SupervisorJob keeps one failing test from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getIntExtra("key", 0)) {
            7 -> intent.getStringExtra("content")?.let { testDelay(it) }
            72 -> {
                // This cancels the children only, so tests requested afterwards can still launch
                // in the same scope.
                scope.coroutineContext.cancelChildren()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    private fun testDelay(guid: String) {
        ServerRepository.beginTest(guid)
        scope.launch {
            val config = ServerRepository.serverRaw(guid)
            val delay = if (config == null) -1L else CoreEngine.measureDelay(config)
            // When the coroutine was cancelled, the short-circuit skips endTest and no result is
            // sent.
            if (isActive && ServerRepository.endTest(guid)) {
                val result = Intent(ACTION_TEST_RESULT)
                // Limits delivery to receivers in this app.
                result.setPackage(packageName)
                result.putExtra(EXTRA_GUID, guid)
                result.putExtra(EXTRA_DELAY, delay)
                sendBroadcast(result)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_TEST_RESULT = "serverTestResult"
        const val EXTRA_GUID = "guid"
        const val EXTRA_DELAY = "delay"
    }
}
