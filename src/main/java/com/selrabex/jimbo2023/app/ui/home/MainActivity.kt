package com.selrabex.jimbo2023.app.ui.home

import ads.InterstitialHolder
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.RewardedInterstitialLoadCallback
import appstate.AnalyticsProvider
import bindings.ActivityMainBinding
import bindings.CancelConnectionDialogBinding
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.firebase.messaging.FirebaseMessaging
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.ConnectingActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.app.v2ray.dto.ServersCache
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.app.v2ray.service.V2RayTestService
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import common.ActivityHolder
import common.AppUtils
import config.ConfigImporter
import dagger.hilt.android.AndroidEntryPoint
import events.AutoConnectEvent
import events.AutoConnectEventSubject
import events.ServerSelectedEventSubject
import home.ConnectClickListener
import home.DialogClickListener
import home.FunctionObserver
import home.InterstitialAdLoadCallback2
import home.MainActivityTask
import home.MainEventHandler
import home.MainStartupListener
import home.MenuAdapter
import home.MenuTouchListener
import home.ServerDelay
import home.requestDelayTests
import home.serverPingCoroutine
import home.timedLoadCoroutine
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.IntDisLoadingDialogBinding
import loading.LoadingDialogBinding
import menu.MenuItemData
import model.ServerItem
import model.ServerLocation
import storage.ServerRepository
import update.UpdateDialogBinding
import util.AppLog

/**
 * The main screen: the chosen location, the connect button and the drawer's menu. Its jobs run
 * through the home package's listeners; this class holds their state and the steps they call.
 * The UI is connected (CONNECTION_STATUS) from updateConnectionStatus to resetState.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), OnUserEarnedRewardListener {

    val logTag = "MainActivity"

    private val mainViewModel: MainViewModel by viewModels()

    fun viewModel(): MainViewModel = mainViewModel

    /** True while the server announces a newer version than this one; the update dialog shows on resume. */
    var showUpdate = false

    var drawerBinding: ActivityMainBinding? = null

    /** Runs the delay tests' deadline; cancelling the tests clears it. */
    val handler = Handler(Looper.getMainLooper())

    /** The wait dialog of the server list's load and of the rewarded disconnect ad; messageViews holds its texts. */
    var loadingDialog: Dialog? = null
    var messageViews: LoadingDialogBinding? = null

    /** The delay tests' dialog, whose cancel button is ConnectClickListener 5. */
    var connectDialog: Dialog? = null

    /** The disconnecting dialog; the stop broadcast closes it. */
    var progressDialog: Dialog? = null
    var connectLoadingDialog: Dialog? = null
    var disconnectLoadingDialog: Dialog? = null
    var intDisDialog: Dialog? = null
    lateinit var intDisLoadingBinding: IntDisLoadingDialogBinding
    lateinit var disconnectDialog: Dialog

    var isAdSkipped = false
    var isOnConnectedState = false
    var isOnConnectingState = false
    var isCancelled = false
    var isSmartFlow = false
    var isIntDisShown = false
    var isDisconnectLoading = false

    /** 0 connects the chosen server, 1 picks one itself (auto-connect). */
    var connectMode = 0

    /** The location the card shows. */
    var selectedLocation: ServerLocation? = null

    /** The server of the connection in progress or running. */
    var selectedServer: ServerItem? = null

    /** The location of a chosen server, and the location that auto-connect picked. */
    var selectedDefaultServer: ServerLocation? = null
    var randomServer: ServerLocation? = null

    var connectInterstitialAd: InterstitialAd? = null
    var disconnectInterstitialAd: InterstitialAd? = null
    var rewardedInterstitialAd: RewardedInterstitialAd? = null

    /** The deadlines of the connect and disconnect ads (MainActivityTask 0 and 1). */
    var connectAdCallback: Runnable? = null
    var disconnectAdCallback: Runnable? = null
    var showConnectAd = false
    var showDisconnectAd = false

    /** The delay tests' results, and which server each tested guid is. */
    val serverDelays = mutableListOf<ServerDelay>()
    private val testedServers = mutableMapOf<String, Pair<ServerLocation, Int>>()

    private val subscriptions = CompositeDisposable()
    private lateinit var vpnPermissionLauncher: ActivityResultLauncher<Intent>
    private var updateDialog: Dialog? = null

    /** The broadcasts of the connecting screens, of the stop and of the delay tests. */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_CONNECT -> startVpn()
                ACTION_UI_CONNECTED -> {
                    updateConnectionStatus()
                    proceedAfterConnectAd()
                }
                V2RayVpnService.ACTION_STOP -> {
                    dismissDialog(progressDialog)
                    // This screen's own stop has already reset it.
                    if (intent.getStringExtra(EXTRA_ORIGIN) != logTag) resetState()
                }
                V2RayTestService.ACTION_TEST_RESULT -> onTestResult(
                    intent.getStringExtra(V2RayTestService.EXTRA_GUID).orEmpty(),
                    intent.getLongExtra(V2RayTestService.EXTRA_DELAY, -1L),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        drawerBinding = binding
        setContentView(binding.root)
        vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            MainStartupListener(this).onActivityResult(it)
        }
        binding.btnMenu.setOnClickListener(ConnectClickListener(this, 4))
        binding.layoutServer.setOnClickListener(ConnectClickListener(this, 0))
        binding.btnVpnConnect.setOnClickListener(ConnectClickListener(this, 1))
        binding.rvMenu.layoutManager = LinearLayoutManager(this)
        binding.rvMenu.adapter = MenuAdapter().apply {
            items = arrayListOf(
                MenuItemData(getString(R.string.menu_home), R.drawable.ic_menu_home),
                MenuItemData(getString(R.string.menu_policy), R.drawable.ic_menu_policy),
                MenuItemData(getString(R.string.menu_share), R.drawable.ic_menu_share),
                MenuItemData(getString(R.string.menu_about), R.drawable.ic_menu_about),
            )
        }
        binding.rvMenu.addOnItemTouchListener(MenuTouchListener(this, ActivityHolder(this)))

        val filter = IntentFilter(ACTION_CONNECT)
        filter.addAction(ACTION_UI_CONNECTED)
        filter.addAction(V2RayVpnService.ACTION_STOP)
        filter.addAction(V2RayTestService.ACTION_TEST_RESULT)
        ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        subscriptions.add(AutoConnectEventSubject.subject.subscribe { MainEventHandler(this, 2).invoke(it) })
        subscriptions.add(ServerSelectedEventSubject.subject.subscribe { MainEventHandler(this, 0).invoke(it) })
        viewModel().runningState().observe(this, FunctionObserver { onRunningStateChanged(it) })

        showUpdate = "99.0".toFloat() < AnalyticsProvider.getCurrentVersion()
        loadServers()
        initFireBase()
    }

    override fun onResume() {
        super.onResume()
        if (showUpdate && updateDialog == null) showUpdateDialog()
    }

    public override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        subscriptions.clear()
        unregisterReceiver(actionReceiver)
        handler.removeCallbacksAndMessages(null)
        listOf(loadingDialog, connectDialog, progressDialog, connectLoadingDialog, disconnectLoadingDialog, intDisDialog, updateDialog)
            .forEach { dismissDialog(it) }
        super.onDestroy()
    }

    /** The server list: the loading dialog shows until timedLoadCoroutine ends. */
    private fun loadServers() {
        val (dialog, views) = buildWaitDialog(R.string.message_wait, R.string.loading, null)
        dialog.setOnCancelListener { if (isDisconnectLoading) continueDisconnect() }
        loadingDialog = dialog
        messageViews = views
        dialog.show()
        lifecycleScope.launch { timedLoadCoroutine(this@MainActivity) }
    }

    /** The FCM token goes to MainStartupListener.onComplete. */
    private fun initFireBase() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(MainStartupListener(this))
    }

    private fun showUpdateDialog() {
        val dialog = Dialog(this)
        val binding = UpdateDialogBinding.inflate(dialog.layoutInflater)
        (Key.ENGLISH_UPDATE_TEXT.getString() ?: Key.UPDATE_TEXT.getString())
            ?.takeIf { it.isNotEmpty() }?.let { binding.txtUpdate.text = it }
        binding.btnUpdate.setOnClickListener(DialogClickListener(this, binding, dialog, 0))
        dialog.setContentView(binding.root)
        dialog.setCancelable(!Key.FORCE_UPDATE.getBoolean())
        updateDialog = dialog
        dialog.show()
    }

    /** A dialog of loading_dialog; a cancel listener shows its cancel button. */
    private fun buildWaitDialog(bold: Int, regular: Int, cancel: View.OnClickListener?): Pair<Dialog, LoadingDialogBinding> {
        val dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val views = LoadingDialogBinding.inflate(dialog.layoutInflater)
        views.boldText.setText(bold)
        views.regularText.setText(regular)
        if (cancel != null) {
            views.btnCancel.visibility = View.VISIBLE
            views.btnCancel.setOnClickListener(cancel)
        }
        dialog.setContentView(views.root)
        dialog.setCancelable(false)
        return Pair(dialog, views)
    }

    // ---- connect ----

    /** A new connection begins: the UI shows connecting until it is connected or reset. */
    fun prepareConnection() {
        isCancelled = false
        isOnConnectedState = false
        isOnConnectingState = true
        drawerBinding?.tvConnectionState?.setText(R.string.status_connecting)
        drawerBinding?.btnVpnConnect?.setText(R.string.cancel)
    }

    /** Connects the server imported for the choice, or (connectMode 1) picks one first. */
    fun connect() {
        if (connectMode == 1 && !chooseAutoServer()) return
        startConnection()
    }

    /** Asks whether to drop the connection in progress (ConnectClickListener 2's dialog). */
    fun cancelConnection() {
        ConnectClickListener(this, 2).onClick(drawerBinding!!.btnVpnConnect)
    }

    private fun connectAdApplies(): Boolean = Key.SHOW_ADMOB_ADS.getBoolean() && Key.INT_CON_ACTIVE.getBoolean() &&
        Key.INTERSTITIAL_CONNECT_AD_UNIT.getString() != null

    /** Without ads through the VPN, the connect ad's screen comes first and its connect broadcast starts the VPN. */
    private fun startConnection() {
        if (connectAdApplies() && !Key.LOAD_ADS_BY_VPN.getBoolean()) {
            startActivity(Intent(this, ConnectingActivity::class.java))
        } else {
            startVpn()
        }
    }

    /** The VPN permission, then the service (MainStartupListener.onActivityResult). */
    fun startVpn() {
        val permissionIntent = VpnService.prepare(this)
        if (permissionIntent == null) {
            MainStartupListener(this).onActivityResult(ActivityResult(RESULT_OK, null))
        } else {
            vpnPermissionLauncher.launch(permissionIntent)
        }
    }

    /** Auto-connect's server: the lowest delay when AUTO_CONNECT_PING is on (false: the tests run first), else a random one. */
    private fun chooseAutoServer(): Boolean {
        val locations = ServerActivity.locations.filter { it.servers.isNotEmpty() }
        if (locations.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_connecting_server_message), Toast.LENGTH_LONG).show()
            resetState()
            return false
        }
        if (Key.AUTO_CONNECT_PING.getBoolean()) {
            startServerTests(locations)
            return false
        }
        val location = locations.random()
        importServer(location, location.servers.indices.random())
        return true
    }

    /** Makes server index of location the only stored server, the one the VPN service runs. */
    private fun importServer(location: ServerLocation, index: Int) {
        ServerRepository.refresh()
        ConfigImporter.importConfigs(location.servers[index].config, "")
        randomServer = location
        selectedDefaultServer = null
        selectedServer = location.servers[index]
    }

    private fun startServerTests(locations: List<ServerLocation>) {
        serverDelays.clear()
        testedServers.clear()
        val caches = mutableListOf<ServersCache>()
        ServerRepository.refresh()
        locations.forEach { location ->
            location.servers.forEachIndexed { index, server ->
                if (ConfigImporter.importConfigs(server.config, "").first > 0) {
                    val guid = ServerRepository.serverList().last()
                    caches.add(ServersCache(guid, ServerRepository.serverConfig(guid)))
                    testedServers[guid] = Pair(location, index)
                }
            }
        }
        viewModel().cachedServers.clear()
        viewModel().cachedServers.addAll(caches)
        val (dialog, _) = buildWaitDialog(R.string.testing_servers, R.string.message_wait, ConnectClickListener(this, 5))
        dialog.setOnCancelListener { resetState() }
        connectDialog = dialog
        dialog.show()
        requestDelayTests(caches, viewModel())
        handler.postDelayed(MainActivityTask(this, 2), TEST_DEADLINE_MILLIS)
    }

    private fun onTestResult(guid: String, delay: Long) {
        if (isCancelled || guid !in testedServers) return
        serverDelays.add(ServerDelay(guid, delay))
        if (serverDelays.size == testedServers.size) {
            handler.removeCallbacksAndMessages(null)
            connectBestServer()
        }
    }

    /** The tests are over: the server with the lowest delay is connected. */
    fun connectBestServer() {
        dismissDialog(connectDialog)
        val best = serverDelays.filter { it.testDelayMillis >= 0 }.minByOrNull { it.testDelayMillis }
        val target = best?.let { testedServers[it.guid] }
        testedServers.clear() // the round is over: late results are ignored
        if (target == null) {
            Toast.makeText(this, getString(R.string.error_connecting_server_message), Toast.LENGTH_LONG).show()
            resetState()
            return
        }
        importServer(target.first, target.second)
        startConnection()
    }

    /**
     * The service's state: running goes on to connected; stopped (or not running at the start)
     * shows disconnected, unless a new connection is starting (the stop was of the one before).
     */
    private fun onRunningStateChanged(running: Boolean) {
        if (running) {
            onVpnRunning()
        } else if (!isOnConnectingState) {
            resetState()
        }
    }

    /**
     * With ads through the VPN, a connection in progress shows the connect ad first: the
     * connecting screen for a chosen server, this screen's own (InterstitialAdLoadCallback2 0)
     * for auto-connect.
     */
    private fun onVpnRunning() {
        if (isOnConnectedState) return
        if (isOnConnectingState && connectAdApplies() && Key.LOAD_ADS_BY_VPN.getBoolean()) {
            if (connectMode == 1) loadConnectAd() else startActivity(Intent(this, ConnectingActivity::class.java))
        } else {
            updateConnectionStatus()
            proceedAfterConnectAd()
        }
    }

    private fun loadConnectAd() {
        showConnectAd = true
        connectLoadingDialog = buildWaitDialog(R.string.connecting_to_server, R.string.message_wait, null).first
        connectLoadingDialog!!.show()
        connectAdCallback = MainActivityTask(this, 0).also { adHandler.postDelayed(it, AD_DEADLINE_MILLIS) }
        InterstitialAd.load(
            this, Key.INTERSTITIAL_CONNECT_AD_UNIT.getString()!!, AdManagerAdRequest.Builder().build(),
            InterstitialAdLoadCallback2(this, 0)
        )
    }

    /** The UI shows connected. */
    fun updateConnectionStatus() {
        isOnConnectingState = false
        isOnConnectedState = true
        Key.CONNECTION_STATUS.setBoolean(true)
        drawerBinding?.tvConnectionState?.setText(R.string.status_connected)
        drawerBinding?.btnVpnConnect?.setText(R.string.disconnect)
    }

    /** After the connect ad: its deadline ends, and with CONNECTION_PING the running server is pinged. */
    fun proceedAfterConnectAd() {
        removeCallback(connectAdCallback)
        connectAdCallback = null
        if (!Key.CONNECTION_PING.getBoolean()) return
        val profile = ServerRepository.serverList().firstOrNull()?.let { ServerRepository.serverConfig(it) } ?: return
        val host = "${profile.server}:${profile.serverPort}"
        lifecycleScope.launch(Dispatchers.IO) { serverPingCoroutine(this@MainActivity, host) }
    }

    /** The connect ad has closed: the connection shows as connected. */
    fun continueConnect() {
        dismissDialog(connectLoadingDialog)
        updateConnectionStatus()
    }

    fun finishConnectAd() {
        showConnectAd = false
        proceedAfterConnectAd()
    }

    /** Requests the smart ad (InterstitialHolder.interstitialAd); its close starts auto-connect. */
    fun loadAd() {
        val unit = Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString()
        if (!Key.SHOW_ADMOB_ADS.getBoolean() || !Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean() || unit == null) return
        InterstitialAd.load(this, unit, AdManagerAdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        AnalyticsProvider.setAdShowing(true)
                        AppUtils.onAdShown(this@MainActivity, "smart")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        AnalyticsProvider.setAdShowing(false)
                        InterstitialHolder.interstitialAd = null
                        AutoConnectEventSubject.subject.onNext(AutoConnectEvent())
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        AnalyticsProvider.setAdShowing(false)
                        InterstitialHolder.interstitialAd = null
                    }
                }
                InterstitialHolder.interstitialAd = ad
            }
        })
    }

    // ---- disconnect ----

    /** The connect button while connected: asks to disconnect (ConnectClickListener 6 and 7). */
    fun disconnect() {
        try {
            val dialog = Dialog(this)
            dialog.window?.setDimAmount(0.4f)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val binding = CancelConnectionDialogBinding.inflate(dialog.layoutInflater)
            binding.tvMessage.setText(R.string.disconnect_message)
            binding.btnDismiss.setOnClickListener(ConnectClickListener(this, 6))
            binding.btnConfirm.setOnClickListener(ConnectClickListener(this, 7))
            dialog.setContentView(binding.root)
            dialog.setCancelable(true)
            disconnectDialog = dialog
            dialog.show()
        } catch (e: Exception) {
            AppLog.logError(logTag, "showDisconnectDialog", e, "")
        }
    }

    /** Stops a running or starting connection, with the disconnecting dialog until the stop arrives. */
    fun showDisconnectingDialog() {
        if (viewModel().runningState().value != true && !isOnConnectingState && !isOnConnectedState) return
        val (dialog, _) = buildWaitDialog(R.string.disconnecting, R.string.message_wait, ConnectClickListener(this, 3))
        progressDialog = dialog
        dialog.show()
        onDisconnected()
    }

    /** The int-dis loading dialog counts DIS_CONNECT_DELAY's seconds down. */
    fun startIntDisTimer() {
        val seconds = Key.DIS_CONNECT_DELAY.getInt()
        for (left in seconds downTo 0) {
            handler.postDelayed({
                if (isIntDisShown) intDisLoadingBinding.tvTimer.text = getString(R.string.disconnect_wait_fmt, left)
            }, (seconds - left) * 1000L)
        }
    }

    /** The disconnect ad through the VPN: the rewarded one when configured, else the interstitial. */
    fun loadDisconnectAd() {
        isDisconnectLoading = true
        val rewardedUnit = Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString()
        if (Key.REW_INT_DIS_ACTIVE.getBoolean() && rewardedUnit != null) {
            messageViews?.boldText?.setText(R.string.disconnecting)
            messageViews?.regularText?.setText(R.string.message_wait)
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
            RewardedInterstitialAd.load(this, rewardedUnit, AdManagerAdRequest.Builder().build(), RewardedInterstitialLoadCallback(this, 1))
            return
        }
        val unit = Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()
        if (!Key.INT_DIS_ACTIVE.getBoolean() || unit == null) {
            continueDisconnect()
            return
        }
        showDisconnectAd = true
        disconnectLoadingDialog = buildWaitDialog(R.string.disconnecting, R.string.message_wait, null).first
        disconnectLoadingDialog!!.show()
        disconnectAdCallback = MainActivityTask(this, 1).also { adHandler.postDelayed(it, AD_DEADLINE_MILLIS) }
        InterstitialAd.load(this, unit, AdManagerAdRequest.Builder().build(), InterstitialAdLoadCallback2(this, 1))
    }

    /** After the disconnect ad (or without it): the wait dialogs close and the VPN stops. */
    fun continueDisconnect() {
        isDisconnectLoading = false
        removeCallback(disconnectAdCallback)
        disconnectAdCallback = null
        dismissDialog(disconnectLoadingDialog)
        dismissDialog(intDisDialog)
        dismissDialog(loadingDialog)
        onDisconnected()
    }

    /** The rewarded disconnect ad granted its reward. */
    override fun onUserEarnedReward(reward: RewardItem) {
        continueDisconnect()
    }

    /** Stops the VPN service (its stop broadcast) and shows disconnected. */
    fun onDisconnected() {
        sendBroadcast(Intent(V2RayVpnService.ACTION_STOP).setPackage(packageName).putExtra(EXTRA_ORIGIN, logTag))
        resetState()
    }

    /** The UI shows disconnected, with no connection in progress. */
    fun resetState() {
        isOnConnectingState = false
        isOnConnectedState = false
        selectedServer = null
        Key.CONNECTION_STATUS.setBoolean(false)
        drawerBinding?.tvConnectionState?.setText(R.string.status_disconnected)
        drawerBinding?.btnVpnConnect?.setText(R.string.connect)
        drawerBinding?.tvPing?.visibility = View.GONE
    }

    companion object {
        /** Sent by the connecting screen: start the VPN. */
        const val ACTION_CONNECT = "gozalvpnconnectV2rayBroadCastIntentFilter"

        /** Sent by the connecting screen: the connection is up, show it. */
        const val ACTION_UI_CONNECTED = "gozalvpnchangeUiStateToConnectedBroadCastIntentFilter"

        private const val EXTRA_ORIGIN = "origin"
        private const val TEST_DEADLINE_MILLIS = 8000L
        private const val AD_DEADLINE_MILLIS = 10000L

        /** The ads' deadlines run here, so that removeCallback reaches them. */
        private val adHandler = Handler(Looper.getMainLooper())

        fun dismissDialog(dialog: Dialog?) {
            try {
                if (dialog?.isShowing == true) dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun removeCallback(callback: Runnable?) {
            if (callback != null) adHandler.removeCallbacks(callback)
        }
    }
}
