/*
 * Runs the launch screen: it copies assets, applies the saved locale, shows a loading percentage,
 * and then waits for a local broadcast on the "perform_action" filter to decide what happens next.
 * An "admob-init" action starts the consent check and then either the multi-mirror race or the
 * single domain-file probe, depending on IS_IRANIAN_USER. An "open-app-loaded" action shows a
 * recent app-open ad or opens MainActivity. The helper runnables, coroutines and listeners from
 * the app.splash package all receive this activity. Shared fields such as gdprStatus,
 * isNavigating, finishOnPause and isFirstAttempt decide which branch each later call takes.
 */
package com.selrabex.jimbo2023.app.ui.splash

import ads.AdCompleteListener
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import appopen.AppOpenAdCallback
import appstate.AnalyticsProvider
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.App
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.app.v2ray.dto.EConfigType
import com.selrabex.jimbo2023.app.v2ray.dto.ProfileItem
import com.selrabex.jimbo2023.app.v2ray.dto.ServersCache
import com.selrabex.jimbo2023.app.v2ray.dto.V2rayConfig
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import consent.ConsentForm
import consent.ConsentInformation
import consent.ConsentRequestConfig
import consent.UserMessagingPlatform
import dagger.hilt.android.AndroidEntryPoint
import home.DialogClickListener as PermissionConfirmListener
import json.JsonParser
import network.SmartDns
import okhttp3.OkHttpClient
import okhttp3.Request
import permissionui.DialogPermissionBinding
import progress.AutoProgressController
import storage.ServerRepository
import app.splash.ConnectivityProbe
import app.splash.ConsentCallbacks
import app.splash.copyAssets
import app.splash.DialogClickListener
import app.splash.AddressRaceCoroutine
import app.splash.fetchData
import app.splash.SplashTimeoutTask
import splash.SplashMode
import app.splash.SplashRunnable
import app.splash.SplashStepRunnable
import app.splash.SubscriptionFetcher
import splashui.ActivitySplashBinding
import timers.CheckRunnable
import util.AppLog
import util.TimeZoneUtils
import timezoneui.DialogBlockedTimezoneBinding
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    /**
     * Supplies the serverList, serversCache and subscriptionId that handleSmartServer writes a
     * parsed smart config into.
     */
    val viewModel: SplashViewModel by viewModels()
    /**
     * Assigned inside onCreate's try block, after the layout is inflated; methods that animate
     * progress, and onDestroy, assume that assignment happened.
     */
    lateinit var autoProgress: AutoProgressController

    /**
     * Set in onCreate and cleared in onDestroy; it is dereferenced with !! only inside onCreate.
     */
    var binding: ActivitySplashBinding? = null

    /**
     * Built once by initReceivers in onCreate, registered with LocalBroadcastManager in onStart
     * and unregistered in onDestroy.
     */
    var actionReceiver: BroadcastReceiver? = null


    // ✅ GDPR/UMP
    lateinit var consentInformation: ConsentInformation
    var consentForm: ConsentForm? = null

    /**
     * Consent state read by completeLoading: 0 while pending, and 1 or -1 once settled; checkGDPR
     * sets -1 itself when the request throws.
     */
    var gdprStatus: Int = 0
    /**
     * Latched to true by the first "admob-init" broadcast that starts the check chain, so later
     * broadcasts return early; nothing in this class resets it.
     */
    var isNavigating = false
    /**
     * handleSmartServer sets this to false; the next onPause then restores true and finishes the
     * activity. While it is false and SMART_ACTIVE is on, "admob-init" broadcasts are ignored.
     */
    var finishOnPause = true
    /**
     * When true, proceedToNext shows the blocked-timezone dialog instead of scheduling its next
     * step.
     */
    var isBlockedTimezone = false
    var autoProgressEnabled = false
    /**
     * Only the first launchMainActivity call animates progress from 25 to 40; the flag is cleared
     * once a connected network is found, so offline retries animate again.
     */
    var isFirstAttempt = true

    /**
     * Main-looper handler whose queued messages onDestroy removes.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runnables posted through mainHandler; onDestroy removes each one before clearing the
     * handler's queue.
     */
    val pendingCallbacks = mutableListOf<Runnable>()

    val TAG = "SplashActivity"

    /**
     * Registered during construction because an activity result launcher must be registered before
     * the activity reaches STARTED; the grant result is ignored.
     */
    val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ -> }

    /**
     * Assigned in onCreate, which is still before STARTED, with a ConsentCallbacks instance as the
     * result handler.
     */
    lateinit var vpnPermissionLauncher: ActivityResultLauncher<Intent>

    fun scheduleAdDelay() {
        // The smart-ads scenario waits 3500 ms before the step, otherwise 200 ms.
        val delay = if (Key.smartAdsScenario.getBoolean()) 3500L else 200L
        try {
            // The runnable is recorded in pendingCallbacks before posting, so onDestroy can cancel
            // it even while it is still waiting out the delay.
            val checkRunnable = SplashStepRunnable(this, 0)
            pendingCallbacks.add(checkRunnable)
            mainHandler.postDelayed(checkRunnable, delay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only creates the receiver; onStart registers it, so broadcasts sent before the first onStart
     * are not delivered to it.
     */
    private fun initReceivers() {
        actionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getStringExtra("action") == "admob-init") {
                    // This guard stops a smart-server run, which keeps the splash open, from being
                    // restarted by a late broadcast.
                    if (!finishOnPause && Key.SMART_ACTIVE.getBoolean()) return
                    // With no connection recorded, the check chain starts only when
                    // IS_IRANIAN_USER and RESTART_TIME_LIMIT_ENABLED are both true. Any other
                    // combination goes straight to MainActivity.
                    if (!Key.CONNECTION_STATUS.getBoolean()) {
                        if (Key.IS_IRANIAN_USER.getBoolean() && Key.RESTART_TIME_LIMIT_ENABLED.getBoolean()) {
                            if (isNavigating) return
                            // The latch is set before any work starts, so a duplicate broadcast
                            // arriving during checkGDPR returns at the line above.
                            isNavigating = true
                            AppLog.logStep(this@SplashActivity, 4)
                            AnalyticsProvider.setFinishOnProgress(true)
                            checkGDPR()

                            if (Key.IS_IRANIAN_USER.getBoolean()) {
                                checkDomainList()
                            } else {
                                fetchDomainFile()
                            }

                        } else {
                            // finish only marks the activity for closing, so the startActivity
                            // call on the next line still runs from this context.
                            finish()
                            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        }
                    } else {

                        // With a connection recorded, the same consent-plus-domain chain runs, but
                        // without logging the step or setting the finish-on-progress flag.
                        if (isNavigating) return

                        isNavigating = true


                        checkGDPR()
                        if (Key.IS_IRANIAN_USER.getBoolean()) {
                            checkDomainList()
                        } else {
                            fetchDomainFile()
                        }
                    }
                } else if ((intent.getStringExtra("action") == "open-app-loaded")) {
                    val application = application
                    // The app-open ad manager lives on the App subclass; with any other
                    // Application type, the splash opens MainActivity instead.
                    if (application !is App) {
                        finish()
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finish()
                        return
                    }
                    // The listener is built before the checks and is handed to AppOpenAdCallback
                    // only when an ad is actually shown.
                    val afterAdListener = AdCompleteListener(this@SplashActivity, 13)
                    // If any of these four conditions fails, this broadcast does nothing further,
                    // and the splash stays on screen.
                    if (Key.SHOW_ADMOB_ADS.getBoolean()
                        && !Key.IS_FIRST_TIME_LAUNCH.getBoolean()
                        && Key.APP_OPEN_AD_UNIT.getString() != null
                        && Key.APP_OPEN_ACTIVE.getBoolean()
                    ) {
                        val manager = application.appOpenAdManager
                        // Nothing to do while an app-open ad is already on screen
                        if (manager != null && !manager.isShowingAd) {
                            // An ad loaded less than four hours ago is shown, otherwise the main screen opens
                            if (manager.appOpenAd != null && Date().time - manager.loadTime < 14400000L) {
                                Log.d(manager.app.logTag, "Will show ad.")
                                manager.appOpenAd!!.setFullScreenContentCallback(
                                    AppOpenAdCallback(manager, afterAdListener)
                                )
                                // The manager is marked as showing before show() is called, so a
                                // repeated broadcast during the ad falls into the
                                // manager-null-or-showing no-op.
                                manager.isShowingAd = true
                                manager.appOpenAd!!.show(this@SplashActivity)
                            } else {
                                finish()
                                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                            }
                        }
                    }
                }
            }
        }
    }

    // ✅ بررسی GDPR (غیرمسدودسازی)
    fun checkGDPR() {
        try {
            // The consent request is asynchronous. Two separate ConsentCallbacks instances receive
            // its success and failure results, and this method returns at once.
            val params = ConsentRequestConfig()
            consentInformation = UserMessagingPlatform.getConsentInformation(this)

            consentInformation.requestConsentInfoUpdate(
                this, params, ConsentCallbacks(this), ConsentCallbacks(this)
            )
        } catch (e: Exception) {
            // Setting -1 makes completeLoading treat consent as settled and continue through
            // proceedToNext instead of polling every 5000 ms.
            gdprStatus = -1
            AppLog.logError(TAG, "checkGDPR", e, "")
        }
    }


    fun proceedToNext() {
        // The ready flag is raised before the blocked-timezone check, so it is set even when the
        // dialog is shown and no step follows.
        AnalyticsProvider.setReadyToProceed(true)
        if (Key.SMART_ACTIVE.getBoolean()) {
            AnalyticsProvider.setSmartActive(false)
        }

        if (isBlockedTimezone) {

            showBlockedDialog()

            return
        }


        // This posts to a fresh Handler on the main looper rather than mainHandler, so onDestroy's
        // queue clearing does not cover it.
        Handler(Looper.getMainLooper()).postDelayed(
            SplashRunnable(this, 3),
            200
        )


    }

    fun launchMainActivity() {
        val key = Key.STATIC_CONFIG_DELAY
        if (key.getInt() < 7) {
            key.setInt(7)
        }
        // STATIC_CONFIG_DELAY is raised to at least 7. PROXY_DELAY takes half of
        // it with integer division (7 gives 3, 10 gives 5). The launch delay is the same value in
        // milliseconds, so 7 gives 7000.
        Key.PROXY_DELAY.setInt(key.getInt() / 2)
        val delay = key.getInt() * 1000L
        Log.d("DELAY$", "delay= $delay")
        // Only the first attempt moves the bar from 25 to 40; startLoadingPhase later continues
        // from 40.
        if (isFirstAttempt) {
            autoProgress.animateProgress(25, 40)
        }
        try {
            if (isNetworkConnected()) {
                isFirstAttempt = false
                // SplashTimeoutTask runs in lifecycleScope, which cancels it when the activity is
                // destroyed, so the delay never outlives the screen.
                lifecycleScope.launch {
                    SplashTimeoutTask(delay, this@SplashActivity).run()
                }
                return
            }
            // When offline, only a toast appears and nothing is rescheduled; some other caller
            // must try again.
            Toast.makeText(this, getString(R.string.str_no_internet), Toast.LENGTH_LONG)
                .show()
        } catch (e: Exception) {
            AppLog.logError(TAG, "launchMainActivity", e, "")
        }
    }

    fun checkDomainList() {
        // Five mirrors of the domain file; the blank filter keeps all five here and only matters
        // if an entry is emptied.
        val urls = listOf(
            "https://bitbucket.org/sample-owner/sample-repo/raw/main/domainx.txt",
            "https://raw.githubusercontent.com/sample-owner/sample-repo/main/domainx.txt",
            "https://gitlab.com/sample-group/sample-repo/-/raw/main/domainx.txt",
            "https://gitgud.io/sample-owner/sample-repo/-/raw/master/domainx.txt",
            "https://codeberg.org/sample-owner/sample-repo/raw/branch/main/domainx.txt"
        ).filter { it.isNotBlank() }

        if (isNetworkConnected()) {
            // The client's DNS lookups go through SmartDns, and the URL list and client are handed
            // together to AddressRaceCoroutine, which runs inside lifecycleScope.
            val client = OkHttpClient.Builder()
                .dns(SmartDns(4))
                .build()
            lifecycleScope.launch {
                AddressRaceCoroutine(this@SplashActivity, urls, client)
            }
        } else {
            Toast.makeText(this, getString(R.string.str_no_internet), Toast.LENGTH_LONG)
                .show()
        }
    }

    fun setDefaultBaseUrl() {
        // Writes a fixed base URL into preferences, overwriting whatever BASE_URL held before.
        Key.BASE_URL.setString("https://www.base-site.example")
    }

    // ✅ چک کردن فایل جایگزین
    fun fetchDomainFile() {
        try {
            // The device's timezone picks one of two files: "Asia/Tehran" selects domainx.txt, and
            // any other zone selects domain.txt.
            val domainFileUrl = if (TimeZoneUtils.currentTimeZoneId() == "Asia/Tehran")
                "https://raw.githubusercontent.com/sample-owner/sample-repo/main/domainx.txt"
            else
                "https://raw.githubusercontent.com/sample-owner/sample-repo/main/domain.txt"

            val handler = Handler(Looper.getMainLooper())
            // This single flag is shared by the timeout runnable and ConnectivityProbe, which also
            // receives the handler and runnable so it can act on the pending timeout.
            val isCallbackHandled = Ref.BooleanRef()

            // تعریف تایم اوت سراسری ۱۵ ثانیه‌ای
            val masterHeartbeat = CheckRunnable(isCallbackHandled, 6, this, false)
            // The timeout is posted before the network check, so it still fires after 15000 ms
            // when the device is offline and no probe is launched.
            handler.postDelayed(masterHeartbeat, 15000)

            val client = OkHttpClient.Builder()
                .dns(SmartDns(4))
                .build()
            val request = Request.Builder().url(domainFileUrl).build()

            if (isNetworkConnected()) {
                // استفاده از lifecycleScope برای مدیریت ایمن کوروتین
                lifecycleScope.launch {
                    ConnectivityProbe(client, request, handler, masterHeartbeat, this@SplashActivity, isCallbackHandled).probe()
                }
            } else {
                Toast.makeText(this, getString(R.string.str_no_internet), Toast.LENGTH_LONG)
                    .show()
            }

        } catch (e: Exception) {
            // Any failure while building the request, such as a malformed URL, is reported with
            // the same no-internet toast.
            Toast.makeText(this, getString(R.string.str_no_internet), Toast.LENGTH_LONG)
                .show()
        }
    }

    fun completeLoading() {
        if (Key.SMART_ACTIVE.getBoolean()) {
            AnalyticsProvider.setSmartActive(false)
            AppLog.logStep(this, 4)
        }

        Log.d("SMDA", "false")
        // The ready flag is lowered before the branch, so only proceedToNext, through the -1 path,
        // raises it again.
        AnalyticsProvider.setReadyToProceed(false)

        // With status 0 the same step runs again every 5000 ms until the consent
        // result sets 1 or -1.
        when (gdprStatus) {

            1 -> {

                // On success the bar jumps to 100 and the animation job is cancelled and dropped,
                // so it cannot overwrite the final value.
                autoProgress.animateProgress(100, 100)
                autoProgress.job?.cancel()
                autoProgress.job = null



                // runOnUiThread runs the step at once when already on the main thread, and
                // otherwise posts it there.
                runOnUiThread(
                    SplashStepRunnable(this, 6)
                )
            }

            -1 -> {
                autoProgress.animateProgress(100, 100)
                autoProgress.job?.cancel()
                autoProgress.job = null

                // The failure path skips the consent step runnable and goes straight to
                // proceedToNext, which can still stop at the blocked-timezone dialog.
                proceedToNext()
            }

            else -> {
                Handler(Looper.getMainLooper()).postDelayed(SplashRunnable(this, 2), 5000)
            }

        }



    }

    fun openUrl(url: String) {

        var intent: Intent? = null

        try {

            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (url.startsWith("https://instagram.com")) {

                intent.`package` = "com.instagram.android"

            } else if (url.startsWith("http") || url.startsWith("googlechrome")) {

                intent.`package` = "com.android.chrome"

            } else if (url.startsWith("market")) {

                intent.`package` = "com.android.vending"

            }

        } catch (e: Exception) {

            // If the URL cannot be parsed, the method returns without launching anything.
            e.printStackTrace()

            return
        }

        try {

            startActivity(intent)

        } catch (ignored: ActivityNotFoundException) {

            try {

                // If the preferred app is not installed, the package is cleared so that any app
                // able to handle ACTION_VIEW for the URI can open it.
                intent!!.`package` = null

                startActivity(intent)

            } catch (e: Exception) {

                e.printStackTrace()

            }

        } catch (e: Exception) {

            e.printStackTrace()

        }

    }


    fun showBlockedDialog() {
        val blockedTimeZoneDialog: Dialog
        val timezoneBinding: DialogBlockedTimezoneBinding
        try {
            // Building the dialog and inflating its layout happen in their own try block; on
            // failure the method logs the error and returns before touching any views.
            blockedTimeZoneDialog = Dialog(this@SplashActivity)
            blockedTimeZoneDialog.window?.setDimAmount(0.4f)
            blockedTimeZoneDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            timezoneBinding = DialogBlockedTimezoneBinding.inflate(blockedTimeZoneDialog.layoutInflater)
        } catch (e: Exception) {
            AppLog.logError(TAG, "showBlockedTimezoneDialog", e, "")
            return
        }
        val dialogContainer = timezoneBinding.dialogContainer
        try {

            // Initializing dialog views
            blockedTimeZoneDialog.setCancelable(false)
            blockedTimeZoneDialog.setCanceledOnTouchOutside(false)

            timezoneBinding.buttonExit.setOnClickListener(
                DialogClickListener(
                    blockedTimeZoneDialog, this, 0
                )
            )

            val screenWidth = resources.displayMetrics.widthPixels
            // A screen 1080 px wide gives a dialog 972 px wide.
            val dialogWidth = (screenWidth * 0.90).toInt()

            // The content view is set first; the container's width is then forced to 90% of the
            // screen.
            blockedTimeZoneDialog.setContentView(timezoneBinding.root)
            val params = dialogContainer.layoutParams
            params.width = dialogWidth
            dialogContainer.layoutParams = params

            blockedTimeZoneDialog.show()
        } catch (e: Exception) {
            AppLog.logError(TAG, "showBlockedTimezoneDialog", e, "")
        }
    }


    /**
     * The onConfirm mode is passed through to the confirm button's listener; the cancel button
     * uses the same DialogClickListener class as the blocked dialog, with a different code.
     */
    fun showPermissionDialog(onConfirm: SplashMode) {
        val permissionDialog: Dialog
        val permissionBinding: DialogPermissionBinding
        try {
            permissionDialog = Dialog(this@SplashActivity)
            permissionDialog.window?.setDimAmount(0.4f)
            permissionDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            permissionBinding = DialogPermissionBinding.inflate(permissionDialog.layoutInflater)
        } catch (e: Exception) {
            AppLog.logError(TAG, "showPermissionDialog", e, "")
            return
        }

        val dialogContainer = permissionBinding.dialogContainer
        try {

            // Initializing dialog views
            permissionDialog.setCancelable(false)
            permissionDialog.setCanceledOnTouchOutside(false)
            permissionBinding.buttonCancel.setOnClickListener(
                DialogClickListener(
                    permissionDialog, this, 2
                )
            )
            // Set OK button action
            permissionBinding.buttonConfirm.setOnClickListener(
                PermissionConfirmListener(onConfirm, this, permissionDialog, 1)
            )

            val screenWidth = resources.displayMetrics.widthPixels
            // Same 90% width rule as the blocked dialog: a screen 720 px wide gives a 648 px
            // dialog.
            val dialogWidth = (screenWidth * 0.90).toInt()

            permissionDialog.setContentView(permissionBinding.root)
            val params = dialogContainer.layoutParams
            params.width = dialogWidth
            dialogContainer.layoutParams = params

            permissionDialog.show()

        } catch (e: Exception) {
            AppLog.logError(TAG, "showPermissionDialog", e, "")
        }
    }



    fun startV2RayService() {
        try {
            // With no saved servers, there is nothing to start, so the smart flag is cleared and
            // the flow moves straight on.
            if (ServerRepository.serverList().isEmpty()) {


                AnalyticsProvider.setSmartActive(false)
                proceedToNext()


                return
            }
            // After the VPN core starts, the ready flag is lowered and the next step runs after
            // DELAY_SMART milliseconds; a value of 0 runs it on the next main-loop pass.
            V2RayServiceManager.startV2Ray(this, true)
            AnalyticsProvider.setReadyToProceed(false)
            AppLog.logStep(this, 9991)
            val delaySmart = Key.DELAY_SMART.getInt()
            Log.d("DELAY_SMART", "delaySmart= ${delaySmart}" + " \n" +
                    "AppPreferences.delaySmart= ${Key.DELAY_SMART.getInt()}")

            // No follow-up is posted once the activity is finishing.
            if (!this.isFinishing) {
                Handler(Looper.getMainLooper()).postDelayed(
                    SplashRunnable(this, 1),
                    delaySmart.toLong()
                )
            }
        } catch (e: Exception) {
            // On any failure the smart flag is cleared and completeLoading takes over, so the
            // consent branch decides the next screen.
            AnalyticsProvider.setSmartActive(false)

            completeLoading()

            AppLog.logError(TAG, "startV2Ray", e, "")


        }
    }


    fun handleSmartServer() {



        // The repository is refreshed before SMART_SERVER is read, so the saved key and list
        // reflect current storage.
        ServerRepository.refresh()
        val smartServerKey = Key.SMART_SERVER

        Log.d("SMART_SERVER", "AppPreferences.smartServer = ${smartServerKey.getString()}")

        val smartServer = smartServerKey.getString()

        smartServer?.let {
            // A value starting with "{" is treated as an inline JSON config; anything else is
            // treated as a subscription address and fetched on the IO dispatcher.
            if (it.startsWith("{")) {
                val existingGuids = viewModel.serverList
                val existingServersCache = viewModel.serversCache
                // A plain substring check: the JSON is parsed and saved only if all three words
                // appear somewhere in it. An inline value missing any of them saves nothing,
                // although the smart flow below still starts.
                if (it.contains("inbounds") && it.contains("outbounds") && it.contains("routing")) {
                    try {
                        val profileItem = ProfileItem.create(EConfigType.CUSTOM)
                        val v2rayConfig = JsonParser.fromJson(
                            V2rayConfig::class.java,
                            smartServer
                        )
                        val outboundBean = v2rayConfig.proxyOutbound
                        val address = outboundBean?.serverAddress

                        val port = outboundBean?.serverPort

                        // A config without remarks is named after the current time in
                        // milliseconds, for example "1700000000000".
                        profileItem.remarks =
                            v2rayConfig.remarks ?: System.currentTimeMillis().toString()

                        profileItem.server = address
                        profileItem.serverPort = port.toString()
                        profileItem.subscriptionId = viewModel.subscriptionId

                        // The parsed profile and the raw JSON are stored under the same key, and
                        // the key goes to index 0 of both view-model lists so the new server comes
                        // first.
                        val key = ServerRepository.saveServerConfig(profileItem)

                        ServerRepository.saveServerRaw(key, smartServer)
                        existingGuids.add(0, key)

                        existingServersCache.add(
                            0, ServersCache(
                                key,
                                profileItem
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    SubscriptionFetcher(it, this@SplashActivity).fetch()

                }

            }
            // For any non-null value, the smart flag is set and finishOnPause is cleared. The
            // splash then stays on screen until the step posted 3000 ms later runs, or until the
            // next onPause closes it.
            AnalyticsProvider.setSmartActive(true)
            finishOnPause = false




            Handler(Looper.getMainLooper()).postDelayed(SplashRunnable(this, 0), 3000)

        } ?: run {
            // With no smart server saved, control passes to SecondSplashActivity and this screen
            // closes.
            val intent = Intent(this, SecondSplashActivity::class.java)
            startActivity(intent)
            finish()
        }


    }

    fun startLoadingPhase() {

        // This is the last leg of the progress bar, running from 40 to 100, while fetchData runs
        // in lifecycleScope.
        autoProgress.animateProgress(40, 100)

        lifecycleScope.launch { fetchData(this@SplashActivity) }

    }

    fun detectIranianUser() {
        val key = Key.SELECTED_TIMEZONES
        Log.d("TIMEZONE", key.getStringList().toString())
        // The first value requires both the "Asia/Tehran" zone and the server-side flag.
        val tzIranian = TimeZoneUtils.currentTimeZoneId() == "Asia/Tehran" && Key.IS_IRANIAN_USER_BY_SERVER.getBoolean()
        Key.IS_IRANIAN_USER.setBoolean(tzIranian)
        if (key.getStringList() != null) {
            val stringList = key.getStringList()!!
            // Each pass overwrites the key, so only the last entry counts. With the list
            // ["Europe/Berlin", "Asia/Dubai"] and the device on Europe/Berlin, the key ends false;
            // with the device on "Asia/Tehran" it ends true whatever the list holds. An empty or
            // null list keeps the first value.
            for (zone in stringList) {
                Log.d("TIMEZONE", zone)
                Key.IS_IRANIAN_USER.setBoolean(
                    TimeZoneUtils.currentTimeZoneId() == zone || TimeZoneUtils.currentTimeZoneId() == "Asia/Tehran"
                )
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The process-wide default locale and the wrapped context's configuration both take
        // App.language, so resources load in that language from the first inflation.
        val locale = Locale(App.language)
        Locale.setDefault(locale)
        val config: Configuration? = newBase?.resources?.configuration
        config?.setLocale(locale)
        config?.let {
            // If there is no configuration, or createConfigurationContext returns null, the
            // original context is attached unchanged.
            val context = newBase?.createConfigurationContext(it)
            super.attachBaseContext(context ?: newBase)
        } ?: run {
            super.attachBaseContext(newBase)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Assets are copied to the app's external files directory when it is available, or
            // else to a private internal "assets" directory, off the main thread.
            val extDir = getExternalFilesDir("assets")
            val assetsDir = if (extDir == null) {
                getDir("assets", Context.MODE_PRIVATE).absolutePath
            } else {
                extDir.absolutePath
            }

            lifecycleScope.launch(Dispatchers.IO) {
                copyAssets(this@SplashActivity, assetsDir)
            }
        } catch (e: Exception) {
            AppLog.logError(TAG, "copyAssets", e, "")
        }





        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var isV2RayServiceRunning = false
        // This scans running services for this package's V2RayVpnService. If it is found, the
        // finish-on-progress flag is set to false.
        for (service in activityManager.getRunningServices(Int.MAX_VALUE)) {
            if (V2RayVpnService::class.java.name.equals(
                    service.service.className,
                    ignoreCase = true
                ) && service.service.packageName == packageName
            ) {
                isV2RayServiceRunning = true
                break
            }
        }

        AnalyticsProvider.setFinishOnProgress(!isV2RayServiceRunning)

        detectIranianUser()

        initReceivers()

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ActivityCompat.checkSelfPermission(this, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                // The system dialog is requested only when no rationale is due; in the rationale
                // case nothing is shown here.
                if (!shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)) {
                    notificationPermissionLauncher.launch(POST_NOTIFICATIONS)
                }
            }
        } catch (e: Exception) {
            AppLog.logError(TAG, "askNotificationPermission", e, "")
        }


        // A stored limit of 0 is read as unset and replaced with 1800.
        if (Key.USER_CONNECTION_LIMIT.getInt() == 0) {
            Key.USER_CONNECTION_LIMIT.setInt(1800)
        }

        // Register the launcher and result handler
        vpnPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ConsentCallbacks(this))
        // A launch intent carrying limited="true" logs the step and forces the finish-on-progress
        // flag back to true, even if the service scan set it to false.
        if (intent.extras?.getString("limited") == "true") {

            AppLog.logStep(this, 4)
            AnalyticsProvider.setFinishOnProgress(true)
        }

        try {
            binding = ActivitySplashBinding.inflate(layoutInflater)

            AnalyticsProvider.setReadyToProceed(false)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
            } else {
                // requestWindowFeature must come before setContentView, which follows below; on
                // API 30 and later the bars are hidden through the insets controller instead.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                this.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )

            }

            // The screen stays on for as long as the splash is shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Display splash screen
            setContentView(binding!!.rootLayout)
            // If it was in landscape mode, then it's returned to portrait mode
            // (on API 26 the orientation is left unspecified).
            val orientation =
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            try {
                requestedOrientation = orientation
            } catch (e: Exception) {
                AppLog.logError(TAG, "OnCreate", e, "requestedOrientation")
            }

            // The controller drives the percentage text through lifecycleScope, and its first run
            // moves it from 5 to 25.
            autoProgress = AutoProgressController(binding!!.textLoadingProgress, lifecycleScope)

            // The SC_RUNNING flag is reset on every splash start.
            Key.SC_RUNNING.setBoolean(false)

            binding!!.textVersion.text = resources.getString(R.string.vpn_configuration_short_title) + " 99.0"

            binding!!.imageLogo.setImageResource(R.drawable.splash_logo_2)

            autoProgress.animateProgress(5, 25)

        } catch (e: Exception) {
            AppLog.logError(TAG, "onCreate", e, "")
        }

    }

    override fun onDestroy() {

        // The binding is dropped first; the progress job is then cancelled so that it stops
        // writing to the released text view.
        binding = null
        autoProgress.job?.cancel() // تسک در حال اجرا را لغو کردن
        autoProgress.job = null // اشاره‌گر اضافی را پاک کنید
        // جلوگیری از فراخوانی callbackهای معلق
        pendingCallbacks.forEach { mainHandler.removeCallbacks(it) }

        // This removes every message queued through mainHandler, including the scheduleAdDelay
        // steps, before the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // The receiver is unregistered after super.onDestroy, so broadcasts sent during teardown
        // can still reach it until this runs.
        actionReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }

    }

    private fun isNetworkConnected(): Boolean {

        val connectivityManager: ConnectivityManager =

            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork

        // With no active network the result is false; otherwise only cellular, Wi-Fi or VPN
        // transports count, so an Ethernet-only network also gives false.
        return if (activeNetwork == null) {

            false

        } else {

            try {


                val capabilities =

                    connectivityManager.getNetworkCapabilities(activeNetwork)

                (capabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||

                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||

                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))

            } catch (e: Exception) {

                // Null capabilities make the !! throw, and that exception lands here as false.
                false

            }

        }

    }



    override fun onPause() {
        super.onPause()
        // Only a smart-server run, which clears finishOnPause, closes the splash on pause; the
        // flag is restored first, so this happens once per run.
        if (!finishOnPause) {


            AnalyticsProvider.setSmartActive(false)
            finishOnPause = true

            finish()
        }
    }

    /**
     * The receiver is registered on every start with the "perform_action" filter; a restart drops
     * the earlier registration first, so each broadcast runs it once.
     */
    override fun onStart() {
        super.onStart()

        actionReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            LocalBroadcastManager.getInstance(this).registerReceiver(
                it, IntentFilter("perform_action")
            )
        }
    }
}
