/*
 * Routes clicks from MainActivity's views by an integer `action` fixed at construction, so one
 * listener class serves the connect button, the server picker gate, several dialogs, the drawer
 * toggle and cancelling server tests. Most branches read AppPreferences.Key flags, the shared
 * InterstitialHolder.interstitialAd slot and the activity's running state at click time. They then
 * either show the cached interstitial, clear that slot and call activity.loadAd(), or start
 * connect, disconnect or ServerActivity. Actions 2 and 7 build Dialogs sized to 90% of the screen
 * width, and 7 can also post a delayed MainActivityTask on the main looper.
 */
package home

import ads.InterstitialHolder
import appstate.AnalyticsProvider
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle
import bindings.CancelConnectionDialogBinding
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayTestService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import app.ads.DialogDismissListener
import loading.IntDisLoadingDialogBinding
import storage.ServerRepository
import util.AppLog

/**
 * Keeps a strong reference to the activity for as long as the listener stays attached to a view;
 * an action outside 0 to 7 falls to the else branch and calls activity.resetState().
 */
class ConnectClickListener(
    val activity: MainActivity,
    val action: Int,
) : View.OnClickListener {
    /**
     * The clicked view is never read: the outcome depends only on action and on the state read at
     * click time, so the same instance behaves differently as preferences and the ad slot change.
     */
    override fun onClick(view: View) {
        when (action) {
            // Action 0 does nothing while AUTO_CONNECT is true; otherwise it either takes the
            // smart-ad path or opens ServerActivity.
            0 -> {
                if (!AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                    val smartAdsScenario = AppPreferences.Key.smartAdsScenario
                    Log.d("ASAS", smartAdsScenario.getBoolean().toString())
                    val smartAd = InterstitialHolder.interstitialAd
                    val smartAdsEnabled = smartAdsScenario.getBoolean()
                    Log.d("ASAS", "getSmartAd = " + smartAd + " \n AppPreferences.smartAdsScenario = " + smartAdsEnabled)
                    // With no cached ad and a running state of exactly false, the ad is marked
                    // skipped, so the test below fails and ServerActivity opens. A null running
                    // state does not count as false here.
                    if (InterstitialHolder.interstitialAd == null && activity.viewModel().runningState().value == false) {
                        activity.isAdSkipped = true
                    }
                    // Three ad outcomes: no cached ad starts a load; a cached ad is shown when
                    // running is true, or when FOREIGN_SMART is on and IS_IRANIAN_USER is off; in
                    // every other case the cached ad is discarded and a new load starts.
                    // ServerActivity is not opened on any of these paths.
                    if (smartAdsScenario.getBoolean() && !activity.isAdSkipped && !AppPreferences.Key.SC_RUNNING.getBoolean()) {
                        val cachedSmartAd = InterstitialHolder.interstitialAd
                        if (cachedSmartAd == null) {
                            AnalyticsProvider.setAdShowing(false)
                            activity.loadAd()
                        } else if (activity.viewModel().runningState().value == true || (AppPreferences.Key.FOREIGN_SMART.getBoolean() && !AppPreferences.Key.IS_IRANIAN_USER.getBoolean())) {
                            cachedSmartAd.show(activity)
                        } else {
                            AnalyticsProvider.setAdShowing(false)
                            // Clearing the slot first means later clicks take the null-ad branch
                            // until something stores a new ad there.
                            InterstitialHolder.interstitialAd = null
                            activity.loadAd()
                        }
                    } else {
                        activity.startActivity(Intent(activity, ServerActivity::class.java))
                        // Setting isAdSkipped after navigating makes later clicks skip the ad path
                        // until something clears the flag.
                        activity.isAdSkipped = true
                    }
                }
            }

            // Action 1 drives the main connect and disconnect button, with the ad logic running
            // ahead of the connection logic.
            1 -> {
                val smartAdsScenario = AppPreferences.Key.smartAdsScenario
                Log.d("ASAS", smartAdsScenario.getBoolean().toString())
                val smartAd = InterstitialHolder.interstitialAd
                val smartAdsEnabled = smartAdsScenario.getBoolean()
                Log.d("ASAS", "getSmartAd = " + smartAd + " \n AppPreferences.smartAdsScenario = " + smartAdsEnabled)
                val isRunning = activity.viewModel().runningState().value
                val connectedState = activity.isOnConnectedState
                val connectingState = activity.isOnConnectingState
                val currentSmartAd = InterstitialHolder.interstitialAd
                val scRunning = AppPreferences.Key.SC_RUNNING.getBoolean()
                Log.d(
                    "DBGPRX",
                    "isRunning= $isRunning \n isOnConnectedState= $connectedState \n isOnConnectingState= $connectingState \n smartAd= $currentSmartAd \n scRunning= $scRunning"
                )
                // Uses the same skip rule as action 0, but only with AUTO_CONNECT off, so
                // auto-connect users can still reach the ad path.
                if (InterstitialHolder.interstitialAd == null && activity.viewModel().runningState().value == false && !AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                    activity.isAdSkipped = true
                }

                // This guard is false only when running is true, nothing is connected or
                // connecting, no ad is cached and SC_RUNNING is off. That case drops to the final
                // else, which only reloads the ad. Example: running true with the other four all
                // false gives an ad reset and reload, and no disconnect.
                if (activity.viewModel().runningState().value != true || activity.isOnConnectedState || activity.isOnConnectingState || InterstitialHolder.interstitialAd != null || AppPreferences.Key.SC_RUNNING.getBoolean()) {
                    // Unlike action 0, the show and discard branches return here. The no-ad branch
                    // falls through, so the connection logic below still runs after loadAd()
                    // starts.
                    if (AppPreferences.Key.smartAdsScenario.getBoolean() && !activity.isAdSkipped && !AppPreferences.Key.SC_RUNNING.getBoolean()) {
                        val cachedSmartAd = InterstitialHolder.interstitialAd
                        if (cachedSmartAd == null) {
                            AnalyticsProvider.setAdShowing(false)
                            activity.loadAd()
                        } else if (activity.viewModel().runningState().value == true || (AppPreferences.Key.FOREIGN_SMART.getBoolean() && !AppPreferences.Key.IS_IRANIAN_USER.getBoolean())) {
                            cachedSmartAd.show(activity)
                            return
                        } else {
                            AnalyticsProvider.setAdShowing(false)
                            InterstitialHolder.interstitialAd = null
                            activity.loadAd()
                            return
                        }
                    }
                    // The branches below are tried in order and the first match wins: SC_RUNNING,
                    // auto-connect while stopped, stopped with no server, stopped with a server,
                    // running with a usable ad, then running with a server or auto-connect.
                    try {
                        if (AppPreferences.Key.SC_RUNNING.getBoolean()) {
                            if (AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                                // prepareConnection() runs before connectMode is set to 1 and
                                // connect() is called. Every connect path in this document keeps
                                // that order.
                                activity.prepareConnection()
                                activity.connectMode = 1
                                activity.connect()
                            } else {
                                activity.startActivity(
                                    Intent(activity, ServerActivity::class.java)
                                )
                                activity.isAdSkipped = true
                            }
                        } else if (AppPreferences.Key.AUTO_CONNECT.getBoolean() && activity.viewModel().runningState().value == false) {
                            activity.prepareConnection()
                            activity.connectMode = 1
                            activity.connect()
                        } else if (activity.viewModel().runningState().value == false && activity.selectedServer == null) {
                            AnalyticsProvider.setAdShowing(false)
                            InterstitialHolder.interstitialAd = null
                            activity.loadAd()
                            activity.startActivity(Intent(activity, ServerActivity::class.java))
                            activity.isAdSkipped = true
                        } else if (activity.viewModel().runningState().value == false && activity.selectedServer != null) {
                            // Stopped but with a server already selected, the click cancels the
                            // pending connection rather than starting a new one.
                            activity.cancelConnection()
                        } else if (activity.viewModel().runningState().value == true && InterstitialHolder.interstitialAd != null && !activity.isAdSkipped) {
                            InterstitialHolder.interstitialAd?.show(activity)
                        } else if (activity.viewModel().runningState().value == true && activity.selectedServer != null || AppPreferences.Key.AUTO_CONNECT.getBoolean() && activity.viewModel().runningState().value == true) {
                            // With SHOW_ADMOB_ADS off, the click disconnects at once. With it on
                            // but LOAD_ADS_BY_VPN off, the inner else disconnects and returns.
                            // Only with both on does control reach the network check.
                            if (AppPreferences.Key.SHOW_ADMOB_ADS.getBoolean()) {
                                if (AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                                    // Returns without disconnecting when there is no active
                                    // network, when capabilities are null (the `!!` throws into
                                    // the catch), or when the network has no cellular, Wi-Fi or
                                    // VPN transport.
                                    val connectivityManager =
                                        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    val network = connectivityManager.activeNetwork
                                        ?: return
                                    try {
                                        val capabilities = connectivityManager.getNetworkCapabilities(
                                            network
                                        )!!
                                        if (!capabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_CELLULAR
                                            ) && !capabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_WIFI
                                            ) && !capabilities.hasTransport(
                                                NetworkCapabilities.TRANSPORT_VPN
                                            )
                                        ) {
                                            return
                                        }
                                    } catch (unused: Exception) {
                                        return
                                    }
                                } else {
                                    if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                                        activity.disconnect()
                                    }
                                    return
                                }
                            } else {
                                activity.disconnect()
                                return
                            }
                            // Both outcomes of this test call activity.disconnect(), so every path
                            // that passes the network check ends in a disconnect.
                            if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() && AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null) {
                                activity.disconnect()
                            } else {
                                activity.disconnect()
                            }
                        }
                    } catch (e: Exception) {
                        // An exception from any connect, disconnect or navigation step is logged
                        // and the click ends with no further action.
                        AppLog.logError(activity.logTag, "initViews", e, "btnVpnConnect.setOnClickListener")
                    }
                } else {
                    // Running, yet nothing is connected, connecting, cached or SC_RUNNING: the
                    // click only discards the ad slot and starts a new load.
                    AnalyticsProvider.setAdShowing(false)
                    InterstitialHolder.interstitialAd = null
                    activity.loadAd()
                }
            }

            // Action 2 shows a confirmation dialog for cancelling the connection in progress.
            2 -> {
                val dialog: Dialog
                val binding: CancelConnectionDialogBinding
                try {
                    dialog = Dialog(activity)
                    // The dim amount and transparent background are set on the window, so only the
                    // inflated layout's own background shows.
                    var window: Window? = dialog.getWindow()
                    if (window != null) {
                        window.setDimAmount(0.4f)
                    }
                    window = dialog.getWindow()
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    // If building the dialog or inflating the layout fails, the error is logged
                    // and nothing is shown; past this block both values are assigned.
                    binding = CancelConnectionDialogBinding.inflate(dialog.getLayoutInflater())
                } catch (e: Exception) {
                    AppLog.logError(
                        activity.logTag,
                        "showCancelConnectionDialog",
                        e,
                        ""
                    )
                    return
                }
                val llMain = binding.layoutMain
                try {
                    // btnDismiss is wired to DialogDismissListener with action 6, and btnConfirm
                    // to ConnectCancelListener with action 2, which receives the dialog and the
                    // activity.
                    binding.btnDismiss.setOnClickListener(
                        DialogDismissListener(
                            dialog,
                            6
                        )
                    )
                    binding.btnConfirm.setOnClickListener(
                        ConnectCancelListener(
                            dialog,
                            activity,
                            2
                        )
                    )
                    // The width is 90% of the screen width truncated to Int; for example, 1080 px
                    // gives 972 px.
                    val dialogWidth =
                        ((activity.getResources().getDisplayMetrics().widthPixels.toDouble()) * 0.9).toInt()
                    dialog.setContentView(binding.root)
                    val layoutParams = llMain.getLayoutParams()
                    layoutParams.width = dialogWidth
                    llMain.setLayoutParams(layoutParams)
                    // Cancelable, so back or an outside tap also closes the dialog without running
                    // the confirm listener.
                    dialog.setCancelable(true)
                    dialog.show()
                } catch (e: Exception) {
                    AppLog.logError(activity.logTag, "showCancelConnectionDialog", e, "")
                }
            }

            3 -> {
                // Action 3 cancels the activity's progress dialog; a null progressDialog throws
                // NullPointerException through the `!!`.
                activity.progressDialog!!.cancel()
            }

            4 -> {
                val binding = activity.drawerBinding!!
                // The open path throws if no drawer view has gravity GravityCompat.START.
                if (!binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    activity.drawerBinding!!.drawerLayout.openDrawer(GravityCompat.START)
                } else {
                    activity.drawerBinding!!.drawerLayout.closeDrawer(GravityCompat.START)
                }
            }

            // Action 5 stops running server tests: it sends V2RayTestService an explicit intent
            // with key 72 and empty content, cancels tests for every cached server guid, closes
            // connectDialog, sets isCancelled and clears the activity handler.
            5 -> {
                try {
                    val applicationContext = activity.applicationContext
                    // The inner catch lets a failing startService still reach the cleanup below.
                    // The outer catch means a failure in cancelTests, or a null connectDialog,
                    // skips the remaining steps.
                    try {
                        val intent = Intent()
                        intent.component = ComponentName(applicationContext, V2RayTestService::class.java)
                        intent.putExtra("key", 72)
                        intent.putExtra("content", "")
                        applicationContext.startService(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ServerRepository.cancelTests(
                        activity.viewModel().cachedServers
                            .map { serversCache -> serversCache.getGuid() }
                    )
                    activity.connectDialog!!.cancel()
                    activity.isCancelled = true
                    // Passing null removes every pending callback and message on that handler, not
                    // only ones this listener posted.
                    activity.handler.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            6 -> {
                // Action 6 only dismisses disconnectDialog.
                activity.disconnectDialog.dismiss()
            }

            // Action 7 closes disconnectDialog, then chooses how to show the disconnect. With ads
            // off: showDisconnectingDialog. With ads on and LOAD_ADS_BY_VPN off:
            // DisConnectingActivity if INT_DIS_ACTIVE is set and a unit id exists, else the
            // dialog. With both on and INT_DIS_ACTIVE plus a unit id: an in-place loading dialog.
            // Otherwise: showDisconnectingDialog.
            7 -> {
                val lifecycle = activity.lifecycle
                activity.disconnectDialog.dismiss()
                if (AppPreferences.Key.SHOW_ADMOB_ADS.getBoolean()) {
                    if (!AppPreferences.Key.LOAD_ADS_BY_VPN.getBoolean()) {
                        if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean()
                            && AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null
                        ) {
                            activity.startActivity(
                                Intent(activity, DisConnectingActivity::class.java)
                            )
                        } else {
                            activity.showDisconnectingDialog()
                        }
                    } else if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() && AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null) {
                        try {
                            // Nothing is built or scheduled unless the lifecycle is at least
                            // RESUMED; otherwise only an error is logged.
                            if (!lifecycle.currentState
                                    .isAtLeast(Lifecycle.State.RESUMED)
                            ) {
                                Log.e(
                                    "Dialog",
                                    "Activity is not RESUMED, won't create or show dialog"
                                )
                            } else {
                                // Any earlier intDisDialog is dismissed through
                                // MainActivity.dismissDialog and cleared before the new one takes
                                // its place, so the activity holds one reference.
                                activity.isIntDisShown = true
                                MainActivity.dismissDialog(activity.intDisDialog)
                                activity.intDisDialog = null

                                val dialog = Dialog(activity)
                                activity.intDisDialog = dialog

                                var window: Window? = dialog.window
                                if (window != null) {
                                    window.setDimAmount(0.4f)
                                }
                                window = dialog.getWindow()
                                if (window != null) {
                                    window.setBackgroundDrawable(
                                        ColorDrawable(
                                            Color.TRANSPARENT
                                        )
                                    )
                                }

                                val intDisLoadingBinding =
                                    IntDisLoadingDialogBinding.inflate(activity.layoutInflater)
                                // The binding is stored on the activity, and its container is read
                                // back from there to apply the 90% width.
                                activity.intDisLoadingBinding = intDisLoadingBinding

                                dialog.setContentView(intDisLoadingBinding.root)

                                val dialogWidth =
                                    ((activity.getResources().getDisplayMetrics().widthPixels.toDouble()) * 0.9).toInt()
                                val layoutParams =
                                    activity.intDisLoadingBinding.container.getLayoutParams()
                                layoutParams.width = dialogWidth
                                activity.intDisLoadingBinding.container
                                    .setLayoutParams(layoutParams)

                                // Not cancelable, so back and outside taps leave it open until
                                // other code dismisses it.
                                dialog.setCancelable(false)
                                // The state is checked again before show(). If it is no longer
                                // RESUMED the dialog stays hidden, but the flag reset, timer and
                                // delayed task below still run.
                                if (lifecycle.currentState.isAtLeast(
                                        Lifecycle.State.RESUMED
                                    )
                                ) {
                                    dialog.show()
                                } else {
                                    Log.e(
                                        "Dialog",
                                        "Activity is not in RESUMED state, not showing dialog"
                                    )
                                }

                                activity.isDisconnectLoading = false
                                activity.startIntDisTimer()

                                val disconnectDelay = AppPreferences.Key.DIS_CONNECT_DELAY
                                // A negative DIS_CONNECT_DELAY posts nothing. Otherwise the delay
                                // is seconds*1000+500 ms, computed in Int before toLong(): 3 gives
                                // 3500 ms and 0 gives 500 ms. MainActivityTask with action 3 then
                                // runs on the main thread.
                                if (disconnectDelay.getInt() >= 0) {
                                    Handler(Looper.getMainLooper())
                                        .postDelayed(
                                            MainActivityTask(activity, 3),
                                            (disconnectDelay.getInt() * 1000 + 500).toLong()
                                        )
                                }
                            }
                        } catch (e: Exception) {
                            AppLog.logError(activity.logTag, "showIntDisLoadingDialog", e, "")
                        }
                    } else {
                        activity.showDisconnectingDialog()
                    }
                } else {
                    activity.showDisconnectingDialog()
                }
            }

            else -> {
                // Any other action resets the activity state.
                activity.resetState()
            }
        }
    }
}
