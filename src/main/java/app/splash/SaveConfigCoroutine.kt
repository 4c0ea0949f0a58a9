/*
 * Copies a fetched SplashResponse into AppPreferences, then reads those preferences back to decide
 * how the splash ends. Writes run in sequence, so later writes to the same key win: the null
 * checks and user-dependent rules after the bulk copy overwrite CLICK_TO_CON, DNS_SERVER,
 * DELAY_SMART and sometimes SMART_SERVER. The chosen DNS value is also mirrored into
 * ServerRepository's settings storage. The closing chain ends in exactly one of completeLoading,
 * handleSmartServer, starting SecondSplashActivity, the permission dialog or the blocked-timezone
 * dialog.
 */
package app.splash

import appstate.AnalyticsProvider
import android.content.Intent
import android.net.VpnService
import android.util.Log
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import crypto.ServerCrypto
import model.SplashResponse
import storage.ServerRepository
import splash.SplashMode
import util.AppLog
import util.TimeZoneUtils

/**
 * Called from loadData with the response the config flow emits. response.config, response.ads and
 * response.update are read as non-null objects.
 */
suspend fun saveConfig(activity: SplashActivity, response: SplashResponse) {
    val config = response.config

    activity.viewModel

    AppPreferences.Key.TELEGRAM_ADDRESS.setString(config.telegramAddress)
    AppPreferences.Key.INSTAGRAM_ADDRESS.setString(config.instagramAddress)
    AppPreferences.Key.YOUTUBE_ADDRESS.setString(config.youtubeAddress)
    AppPreferences.Key.GOOGLE_PLAY_LINK.setString(config.googlePlayLink)
    AppPreferences.Key.AUTO_CONNECT.setBoolean(config.autoConnect)
    AppPreferences.Key.EMAIL_ADDRESS.setString(config.emailAddress)
    AppPreferences.Key.POLICY_LINK.setString(config.policyLink)
    AppPreferences.Key.ABOUT_LINK.setString(config.aboutLink)
    AppPreferences.Key.USER_CONNECTION_LIMIT.setInt(config.userConnectionLimit)
    AppPreferences.Key.CONNECT_DELAY.setInt(config.connectDelay)
    AppPreferences.Key.DIS_CONNECT_DELAY.setInt(config.disConnectDelay)
    AppPreferences.Key.USER_AUTO_HANDLER.setLong(config.userAutoHandler)
    AppPreferences.Key.DNS_SERVER.setString(config.dnsServer)
    AppPreferences.Key.AUTO_CONNECT_PING.setBoolean(config.autoConnectPing)
    AppPreferences.Key.CONNECTION_PING.setBoolean(config.connectionPing)

    AppPreferences.Key.CLICK_TO_CON.setBoolean(config.clickToCon)
    AppPreferences.Key.FOREIGN_SMART.setBoolean(config.foreignSmart)
    AppPreferences.Key.RESTART_TIME_LIMIT_ENABLED.setBoolean(config.restartTimeLimitEnabled)
    AppPreferences.Key.RESTART_TIME_LIMIT.setInt(config.restartTimeLimit)
    AppPreferences.Key.DELAY_SMART.setInt(config.delaySmart)
    AppPreferences.Key.SMART_SERVER.setString(config.smartServer)
    AppPreferences.Key.LOAD_SMART_TOGETHER.setBoolean(config.loadSmartTogether)

    // Both timezone lists are stored as received; BLOCKED_TIMEZONES is read back near the end to
    // set isBlockedTimezone.
    AppPreferences.Key.SELECTED_TIMEZONES.setStringList(config.selectedTimezones)
    AppPreferences.Key.BLOCKED_TIMEZONES.setStringList(config.blockedTimezones)
    AppPreferences.Key.STATIC_CONFIG_DELAY.setInt(config.staticConfigDelay)

    val ads = response.ads

    AppPreferences.Key.SHOW_ADMOB_ADS.setBoolean(ads.showAdmobAds)
    val adsConfig = ads.adsConfig

    AppPreferences.Key.APP_ID.setString(adsConfig.appId)
    AppPreferences.Key.APP_OPEN_AD_UNIT.setString(adsConfig.appOpenAdUnit)
    AppPreferences.Key.APP_OPEN_ACTIVE.setBoolean(adsConfig.appOpenActive)
    AppPreferences.Key.APP_OPEN_IN_IRAN.setBoolean(adsConfig.appOpenInIran)
    AppPreferences.Key.BANNER_NATIVE_AD_UNIT_1.setString(adsConfig.bannerNativeAdUnit1)
    AppPreferences.Key.BANNER_NATIVE_ACTIVE_1.setBoolean(adsConfig.bannerNativeActive1)
    AppPreferences.Key.BANNER_NATIVE1_IN_IRAN.setBoolean(adsConfig.bannerNative1InIran)
    AppPreferences.Key.BANNER_NATIVE_AD_UNIT_2.setString(adsConfig.bannerNativeAdUnit2)
    AppPreferences.Key.BANNER_NATIVE_ACTIVE_2.setBoolean(adsConfig.bannerNativeActive2)
    AppPreferences.Key.BANNER_NATIVE2_IN_IRAN.setBoolean(adsConfig.bannerNative2InIran)
    AppPreferences.Key.BANNER_NATIVE_AD_UNIT_3.setString(adsConfig.bannerNativeAdUnit3)
    AppPreferences.Key.BANNER_NATIVE_ACTIVE_3.setBoolean(adsConfig.bannerNativeActive3)
    AppPreferences.Key.BANNER_NATIVE3_IN_IRAN.setBoolean(adsConfig.bannerNative3InIran)
    AppPreferences.Key.REWARD_AD_UNIT.setString(adsConfig.rewardAdUnit)
    AppPreferences.Key.REW_ACTIVE.setBoolean(adsConfig.rewActive)
    AppPreferences.Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.setString(adsConfig.rewardInterstitialDisconnectAdUnit)
    AppPreferences.Key.REW_INT_DIS_ACTIVE.setBoolean(adsConfig.rewIntDisActive)
    AppPreferences.Key.REWARD_INTERSTITIAL_CONNECT_AD_UNIT.setString(adsConfig.rewardInterstitialConnectAdUnit)
    AppPreferences.Key.REW_INT_CON_ACTIVE.setBoolean(adsConfig.rewIntConActive)
    AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.setString(adsConfig.interstitialDisconnectAdUnit)
    AppPreferences.Key.INT_DIS_ACTIVE.setBoolean(adsConfig.intDisActive)
    AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.setString(adsConfig.interstitialConnectAdUnit)
    AppPreferences.Key.INT_CON_ACTIVE.setBoolean(adsConfig.intConActive)
    AppPreferences.Key.IS_GDPR_ACTIVE.setBoolean(adsConfig.isGdprActive)

    val update = response.update

    AppPreferences.Key.UPDATE_TEXT.setString(update.updateText)
    AppPreferences.Key.ENGLISH_UPDATE_TEXT.setString(update.englishUpdateText)

// Activation and AdUnit settings
    AppPreferences.Key.APP_OPEN_ACTIVE.setBoolean(response.ads.adsConfig.appOpenActive)
    AppPreferences.Key.APP_OPEN_IN_IRAN.setBoolean(response.ads.adsConfig.appOpenInIran)
    // The smart interstitial flags, ad units and intervals written here are what the decision
    // chain at the end of this function reads back.
    AppPreferences.Key.INT_SMART_CON_ACTIVE.setBoolean(response.ads.adsConfig.intSmartConActive)
    AppPreferences.Key.INT_SMART_DISCONNECT_ACTIVE.setBoolean(response.ads.adsConfig.intSmartDisconnectActive)
    AppPreferences.Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.setString(response.ads.adsConfig.interstitialSmartConnectAdUnit)
    AppPreferences.Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.setString(response.ads.adsConfig.interstitialSmartDisconnectAdUnit)
    AppPreferences.Key.INT_SMART_CON_INTERVAL.setInt(response.ads.adsConfig.intSmartConInterval)
    AppPreferences.Key.INT_SMART_DISCONNECT_INTERVAL.setInt(response.ads.adsConfig.intSmartDisconnectInterval)

    AppPreferences.Key.APP_VERSION.setFloat(response.update.appVersion)
    AppPreferences.Key.FORCE_UPDATE.setBoolean(response.update.forceUpdate)
    // UPDATE_LINK takes the same googlePlayLink stored under GOOGLE_PLAY_LINK, so both keys hold
    // one value.
    AppPreferences.Key.UPDATE_LINK.setString(response.config.googlePlayLink)
    AppPreferences.Key.AUTO_CONNECT.setBoolean(response.config.autoConnect)
    AppPreferences.Key.CONNECTION_PING.setBoolean(response.config.connectionPing)
    AppPreferences.Key.AUTO_CONNECT_PING.setBoolean(response.config.autoConnectPing)
    AppPreferences.Key.LOAD_SMART_TOGETHER.setBoolean(response.config.loadSmartTogether)
    AppPreferences.Key.FOREIGN_SMART.setBoolean(response.config.foreignSmart)
    AppPreferences.Key.SELECTED_TIMEZONES.setStringList(config.selectedTimezones)
    AppPreferences.Key.BLOCKED_TIMEZONES.setStringList(config.blockedTimezones)
    AppPreferences.Key.STATIC_CONFIG_DELAY.setInt(config.staticConfigDelay)

    // Access the current value of the BooleanKey
    if (AppPreferences.Key.IS_IRANIAN_USER.getBoolean()) {
        // Only users flagged IS_IRANIAN_USER keep the server's clickToCon. Everyone else gets
        // true, overwriting the value from the bulk copy.
        AppPreferences.Key.CLICK_TO_CON.setBoolean(response.config.clickToCon)
    } else {
        AppPreferences.Key.CLICK_TO_CON.setBoolean(true)
    }

    // Check if the smartServer value is null
    if (response.config.smartServer != null) {
        // Check if smartServer value is not empty
        if (response.config.smartServer.isNotEmpty()) {
            // A non-empty smartServer is decrypted with ServerCrypto and replaces the raw value
            // stored earlier. An empty string leaves that empty value in SMART_SERVER, which later
            // sends the Iranian path to SecondSplashActivity.
            val decryptedServer = ServerCrypto.decrypt(activity, response.config.smartServer)
            AppPreferences.Key.SMART_SERVER.setString(decryptedServer)

        }
    } else {
        // Only a null smartServer switches smart off here; an empty string falls through without
        // doing so.
        AnalyticsProvider.setSmartActive(false)
    }

// Handle dnsServer
    val dnsServerValue = response.config.dnsServer
    // A null dnsServer is replaced by a fixed default, so DNS_SERVER holds a non-null string
    // before it is copied into settings storage below.
    if (dnsServerValue != null) {
        AppPreferences.Key.DNS_SERVER.setString(dnsServerValue)
    } else {
        AppPreferences.Key.DNS_SERVER.setString("8.8.8.8")
    }

// Handle delaySmart
    val delaySmartValue = response.config.delaySmart
    // Example: a missing delaySmart stores 350; a server value of 500 stores 500.
    if (delaySmartValue != null) {
        AppPreferences.Key.DELAY_SMART.setInt(delaySmartValue)
    } else {
        AppPreferences.Key.DELAY_SMART.setInt(350)
    }

// Set restartTimeLimitEnabled
    AppPreferences.Key.RESTART_TIME_LIMIT_ENABLED.setBoolean(response.config.restartTimeLimitEnabled)

// Handle restartTimeLimit
    AppPreferences.Key.RESTART_TIME_LIMIT.setInt(response.config.restartTimeLimit)

    // DNS_SERVER is read back after the null handling, so pref_vpn_dns receives the defaulted
    // value rather than a possibly null server value.
    val storage = ServerRepository.settingsStorage()
    val dnsServer = AppPreferences.Key.DNS_SERVER.getString()
    storage.putString("pref_vpn_dns", dnsServer)

    try {
        val loadAdsByVpn = response.config.loadAdsByVpn
        val outsideIranValue = response.config.adsOutsideIran
        val insideIranValue = response.config.adsInIran

        try {
            // Check the network value and update AppPreferences accordingly
            when {
                // The when picks the first true branch, so a true loadAdsByVpn wins for every
                // region. Example: with loadAdsByVpn false, an IS_IRANIAN_USER user with adsInIran
                // true gets true. The same user with adsInIran false gets false even if
                // adsOutsideIran is true.
                loadAdsByVpn -> {
                    // Always set LOAD_ADS_BY_VPN to true if loadAdsByVpn is true
                    AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(true)
                }
                AppPreferences.Key.IS_IRANIAN_USER.getBoolean() && insideIranValue -> {
                    AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(true)
                }
                !AppPreferences.Key.IS_IRANIAN_USER.getBoolean() && outsideIranValue -> {
                    // Set LOAD_ADS_BY_VPN to true if loadAdsByVpn is false but outsideIranValue is true and user is not in Iran
                    AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(true)
                }
                else -> {
                    // Set LOAD_ADS_BY_VPN to false for other cases
                    AppPreferences.Key.LOAD_ADS_BY_VPN.setBoolean(false)
                }
            }
        } catch (e: Exception) {
            AppLog.logError(activity.TAG, "setupLoadAdsMode", e, "")
        }
    } catch (e: Exception) {
        AppLog.logError(activity.TAG, "setupLoadAdsMode", e, "")
    }

    // The stored connection limit becomes 380 only when the current version from AnalyticsProvider
    // is above 99.0 and getFlagValue() returns exactly true. Any other result leaves the server's
    // userConnectionLimit in place.
    if ("99.0".toFloat() < AnalyticsProvider.getCurrentVersion() && AnalyticsProvider.getFlagValue() == true) {
        AppPreferences.Key.USER_CONNECTION_LIMIT.setInt(380)
    }

    // On a first launch, AnalyticsProvider's launch count is reset to 0 before the interval check
    // below runs.
    if(AppPreferences.Key.IS_FIRST_TIME_LAUNCH.getBoolean()){
        AnalyticsProvider.setLaunchCount(0)
    }

// Handle blocked timezone logic
    AppPreferences.Key.BLOCKED_TIMEZONES.getStringList()?.let { blockedTimezones ->
        blockedTimezones.forEach { timeZoneID ->
            // Check if the current timeZoneID matches any in the blocked list
            Log.d("BLOCKED_TIMEZONE", timeZoneID)
            // A match sets isBlockedTimezone, which the non-Iranian branch below reads to show the blocked
            // dialog. A null list skips this whole check.
            if (timeZoneID == TimeZoneUtils.currentTimeZoneId()) {
                activity.isBlockedTimezone = true
            }
        }

    }

    // SC_RUNNING switches smart off, but unlike the branches below it does not end loading by
    // itself.
    if (AppPreferences.Key.SC_RUNNING.getBoolean()){
        AnalyticsProvider.setSmartActive(false)
    }

    // Each failed precondition below switches smart off and calls completeLoading. Only the final
    // else can reach handleSmartServer, SecondSplashActivity or a dialog.
    if (!AppPreferences.Key.SMART_ACTIVE.getBoolean()){
        AnalyticsProvider.setSmartActive(false)
        activity.completeLoading()
    }else if (!AppPreferences.Key.INT_SMART_CON_ACTIVE.getBoolean() && !AppPreferences.Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean()) {
        // Reached when smart is active but neither the smart connect nor the smart disconnect
        // interstitial is enabled.
        Log.d("ROBIN", "ROBIN SMART NOT ACTIVATE1")
        AnalyticsProvider.setSmartActive(false)

        activity.completeLoading()
    }
    else if (AppPreferences.Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.getString() == null && AppPreferences.Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString() == null
    ){
        // Both smart ad unit keys must read null to take this branch. One non-null unit, even an
        // empty string, lets the flow continue.
        AnalyticsProvider.setSmartActive(false)

        activity.completeLoading()
    } else {
        // The launch count must reach at least one of the two intervals to continue. Example:
        // count 2 with intervals 3 and 5 is below both and ends loading; count 3 passes because it
        // is not below 3.
        if(AppPreferences.Key.APP_LAUNCH_COUNT.getInt() < AppPreferences.Key.INT_SMART_CON_INTERVAL.getInt() && AppPreferences.Key.APP_LAUNCH_COUNT.getInt() < AppPreferences.Key.INT_SMART_DISCONNECT_INTERVAL.getInt()){
            AnalyticsProvider.setSmartActive(false)

            activity.completeLoading()
        } else {
            if (AppPreferences.Key.IS_IRANIAN_USER.getBoolean()){
                        // A non-null Intent from VpnService.prepare means VPN consent is still
                        // missing, so the SMART permission dialog is shown instead.
                        if (VpnService.prepare(activity) == null) {
                            // user has already given permission
                            Log.d("SMART_SERVER ROBIN","AppPreferences.smartServer = ${AppPreferences.Key.SMART_SERVER.getString()}")
                            // With a non-empty decrypted server the activity handles it itself.
                            // With none, SecondSplashActivity is started and this activity is
                            // finished so it leaves the back stack.
                            if (!AppPreferences.Key.SMART_SERVER.getString().isNullOrEmpty()){
                                activity.handleSmartServer()
                            } else {
                                activity.startActivity(Intent(activity, SecondSplashActivity::class.java))
                                activity.finish()
                            }
                        }  else {
                            activity.showPermissionDialog(SplashMode.SMART)
                        }

            } else {
                // Non-Iranian users in a blocked timezone get only the blocked dialog; neither
                // loading nor smart state changes here.
                if (activity.isBlockedTimezone){
                    activity.showBlockedDialog()
                } else {
                    // FOREIGN_SMART chooses between handing off to SecondSplashActivity and ending
                    // loading with smart switched off.
                    if (AppPreferences.Key.FOREIGN_SMART.getBoolean()){
                        activity.startActivity(Intent(activity, SecondSplashActivity::class.java))
                        activity.finish()
                    } else {
                        AnalyticsProvider.setSmartActive(false)
                        activity.completeLoading()
                    }
                }
            }
        }
    }
}
