/*
 * Checks the splash rules one at a time by calling its parts directly on a splash launched with
 * launchQuiet. The rules covered are how BASE_URL is chosen, the launch and proxy delays, consent,
 * and how a remote config is stored and what follows from it. The smaller hand-offs to other
 * screens are covered too. Three MockWebServers play the mirrors and are shut down after each
 * test. config is a minimal inline server JSON, used either as it is or Base64-encoded.
 */
package app.splash

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Base64
import android.widget.Button
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.network.HostRouteInterceptor
import app.splash.SplashTesting.idle
import app.splash.SplashTesting.launch
import app.splash.SplashTesting.launchQuiet
import app.splash.SplashTesting.nextStarted
import app.splash.SplashTesting.waitFor
import app.splash.SplashTesting.wifi
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.privacy.PrivacyActivity
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import consent.ConsentInformation
import consent.UserMessagingPlatform
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.SplashResponse
import network.ApiResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import storage.ServerRepository
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashRulesTest {

    /**
     * There is one mock server per answer slot; race uses only as many servers as it is given
     * answers.
     */
    private val servers = List(3) { MockWebServer() }
    /**
     * The JSON holds a single VLESS outbound aimed at the local machine, which imports as exactly
     * one server.
     */
    private val config = """{"remarks":"smart","inbounds":[],"routing":{},"outbounds":[{"protocol":"vless",
        "settings":{"vnext":[{"address":"127.0.0.1","port":1080}]}}]}"""

    @Before
    fun reset() {
        // A null prepare result makes VpnService.prepare report that no permission dialog is
        // needed.
        ShadowVpnService.setPrepareResult(null)
        UserMessagingPlatform.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
        UserMessagingPlatform.formAvailable = false
        UserMessagingPlatform.failUpdate = false
        UserMessagingPlatform.failFormLoad = false
    }

    @After
    fun close() = servers.forEach { it.shutdown() }

    /**
     * Mirror answers are the Base64 form of an address, and NO_WRAP keeps that form on a single
     * line.
     */
    private fun encoded(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    private fun race(activity: SplashActivityAlias, vararg answers: MockResponse): String? {
        // BASE_URL is cleared first, so the wait below sees only the address this race writes.
        Key.BASE_URL.setString(null)
        // Answer i goes to server i, so a race takes at most three answers, and each URL ends in
        // /domainx.txt.
        val urls = answers.mapIndexed { i, answer -> servers[i].enqueue(answer); servers[i].url("/domainx.txt").toString() }
        // The race is launched in the activity's scope, and its outcome is observed only through
        // BASE_URL.
        activity.lifecycleScope.launch { AddressRaceCoroutine(activity, urls, OkHttpClient()) }
        waitFor { Key.BASE_URL.getString() != null }
        return Key.BASE_URL.getString()
    }

    @Test
    fun theRaceKeepsTheFirstSuccessAndFallsBackOnOneOrAPlainAnswer() {
        val activity = launchQuiet()
        val slow = MockResponse().setBody(encoded("https://slow.example")).setHeadersDelay(1, TimeUnit.SECONDS)
        // The servers give a 500, an answer delayed by one second, and a prompt answer, so the
        // prompt valid address wins.
        assertEquals("https://fast.example",
            race(activity, MockResponse().setResponseCode(500), slow, MockResponse().setBody(encoded("https://fast.example"))))
        // The race falls back to the default for both the bare body 1 and an encoded http address.
        assertEquals("https://www.base-site.example", race(activity, MockResponse().setBody("1")))
        assertEquals("https://www.base-site.example", race(activity, MockResponse().setBody(encoded("http://plain.example"))))
    }

    @Test
    fun theDomainFileGivesTheAddressUnlessTheFallbackTookOverFirst() {
        val activity = launchQuiet()
        // This is a plain boolean holder that the probe and the fallback share by reference.
        val handled = kotlin.jvm.internal.Ref.BooleanRef()
        // The fallback is built but not scheduled; the test runs it by hand to order it against
        // the probe.
        val fallback = timers.CheckRunnable(handled, 6, activity, false)
        servers[0].enqueue(MockResponse().setBody(encoded("https://mirror.example")))
        val request = Request.Builder().url(servers[0].url("/domain.txt")).build()
        // Once the probe gets its answer, the decoded mirror address becomes BASE_URL.
        ConnectivityProbe(OkHttpClient(), request, android.os.Handler(android.os.Looper.getMainLooper()), fallback, activity, handled).probe()
        assertTrue(waitFor { Key.BASE_URL.getString() == "https://mirror.example" })
        // The 15 s fallback finds the flag taken and does nothing; a fallback that runs first takes it.
        fallback.run()
        assertEquals("https://mirror.example", Key.BASE_URL.getString())
        // Releasing the flag stands for a fallback that runs before any answer arrives.
        handled.element = false
        fallback.run()
        assertEquals("https://www.base-site.example", Key.BASE_URL.getString())
    }

    @Test
    fun theLaunchDelayIsAtLeastSevenSecondsAndTheProxyDelayHalfOfIt() {
        val activity = launchQuiet()
        // The value 3 is below the floor of 7, so it is raised to 7, and the proxy delay becomes
        // 3, which is 7 halved and rounded down.
        Key.STATIC_CONFIG_DELAY.setInt(3)
        activity.launchMainActivity()
        assertEquals(7 to 3, Key.STATIC_CONFIG_DELAY.getInt() to Key.PROXY_DELAY.getInt())
        // The value 10 is kept and halves evenly to 5.
        Key.STATIC_CONFIG_DELAY.setInt(10)
        activity.launchMainActivity()
        assertEquals(10 to 5, Key.STATIC_CONFIG_DELAY.getInt() to Key.PROXY_DELAY.getInt())
    }

    @Test
    fun consentStatesSetTheGdprStatus() {
        val activity = launchQuiet()
        // The helper sets the consent fake, zeroes gdprStatus and calls checkGDPR. The zero check
        // before idling shows that the status changes only once the main looper runs.
        fun status(available: Boolean, consent: Int, failUpdate: Boolean = false, failForm: Boolean = false): Int {
            UserMessagingPlatform.formAvailable = available; UserMessagingPlatform.consentStatus = consent; UserMessagingPlatform.failUpdate = failUpdate; UserMessagingPlatform.failFormLoad = failForm
            activity.gdprStatus = 0
            activity.checkGDPR()
            assertEquals(0, activity.gdprStatus)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return activity.gdprStatus
        }
        // Each case here ends at -1: no form, consent statuses 3 and 1, a failing update, and a
        // failing form load.
        assertEquals(-1, status(available = false, consent = 2))
        assertEquals(-1, status(available = true, consent = 3))
        assertEquals(-1, status(available = true, consent = 1))
        assertEquals(-1, status(available = true, consent = 2, failUpdate = true))
        assertEquals(-1, status(available = true, consent = 2, failForm = true))
        // Waiting (0): completeLoading checks again every 5 s until the status is set.
        activity.gdprStatus = 0
        activity.completeLoading()
        // Setting -1 before the 5 s recheck lets completeLoading go on, so a screen starts within
        // 6 s.
        activity.gdprStatus = -1
        idle(Duration.ofSeconds(6))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
    }

    @Test
    fun saveConfigStoresTheConfigWithItsFallbacks() {
        val activity = launchQuiet()
        // The config has no DNS server and an encoded smart server, plus an update to version 100.
        val response = SplashResponse(
            config = SplashResponse.Config(clickToCon = false, dnsServer = null, smartServer = encoded(config), adsOutsideIran = true),
            update = SplashResponse.Update(appVersion = 100f, forceUpdate = true),
        )
        runBlocking { saveConfig(activity, response) }
        assertTrue(Key.CLICK_TO_CON.getBoolean())
        assertEquals("8.8.8.8", Key.DNS_SERVER.getString())
        assertEquals("8.8.8.8", ServerRepository.settingsStorage().decodeString("pref_vpn_dns", ""))
        // The smart server is stored decoded, exactly as the inline JSON.
        assertEquals(config, Key.SMART_SERVER.getString())
        assertEquals(380, Key.USER_CONNECTION_LIMIT.getInt())
        assertTrue(Key.LOAD_ADS_BY_VPN.getBoolean())
        // An empty SplashResponse afterwards turns SMART_ACTIVE and LOAD_ADS_BY_VPN off again.
        runBlocking { saveConfig(activity, SplashResponse()) }
        assertFalse(Key.SMART_ACTIVE.getBoolean())
        assertFalse(Key.LOAD_ADS_BY_VPN.getBoolean())
    }

    @Test
    fun theSmartGateRoutesABlockedTimezoneToItsDialogAndForeignSmartToTheSecondSplash() {
        val activity = launchQuiet()
        val ads = SplashResponse.Ads(adsConfig = SplashResponse.AdsConfig(intSmartConActive = true, interstitialSmartConnectAdUnit = "smart"))
        // The machine's own zone is listed as blocked, which makes saveConfig show the
        // blocked-zone dialog.
        val zone = java.util.TimeZone.getDefault().id
        runBlocking { saveConfig(activity, SplashResponse(SplashResponse.Config(smartServer = "", blockedTimezones = listOf(zone)), ads)) }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's exit button finishes the splash.
        dialog.findViewById<Button>(R.id.buttonExit).performClick()
        assertTrue(activity.isFinishing)
        Key.SMART_ACTIVE.setBoolean(true)
        // This resets the blocked-zone flag left by the first call. With SMART_ACTIVE and
        // foreignSmart set, the second splash then opens.
        activity.isBlockedTimezone = false
        runBlocking { saveConfig(activity, SplashResponse(SplashResponse.Config(smartServer = "", foreignSmart = true), ads)) }
        assertEquals(SecondSplashActivity::class.java, nextStarted())
    }

    @Test
    fun aSmartServerIsImportedAndStartedBeforeTheSecondSplash() {
        Key.CONNECTION_STATUS.setBoolean(true)
        val activity = launchQuiet()
        // Inline JSON is imported at once as the single stored server, which becomes the view
        // model's first entry.
        Key.SMART_SERVER.setString(config)
        activity.handleSmartServer()
        val guid = ServerRepository.serverList().single()
        assertEquals(guid, activity.viewModel.serverList[0])
        assertTrue(Key.SMART_ACTIVE.getBoolean())
        // The VPN service starts within three seconds, and another 400 ms bring the second splash.
        idle(Duration.ofSeconds(3))
        assertEquals(V2RayVpnService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        idle(Duration.ofMillis(400))
        assertEquals(SecondSplashActivity::class.java, nextStarted())
        // A subscription (not inline JSON) is fetched on the IO dispatcher and fills the server cache.
        Key.SMART_SERVER.setString(encoded(config))
        activity.handleSmartServer()
        // The cache is filled on another thread, so the test waits for it instead of idling.
        assertTrue(waitFor { activity.viewModel.serversCache.isNotEmpty() })
    }

    @Test
    fun thePermissionDialogAndItsResultLeadOn() {
        val activity = launchQuiet()
        // A cancelled permission result shows a dialog whose confirm button moves on.
        ConsentCallbacks(activity).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonConfirm).performClick()
        // No smart server: the confirm opens the second splash.
        assertEquals(SecondSplashActivity::class.java, nextStarted())
        // With consent settled at -1, an accepted result leads to the second splash within 4 s.
        activity.gdprStatus = -1
        ConsentCallbacks(activity).onActivityResult(ActivityResult(Activity.RESULT_OK, null))
        idle(Duration.ofSeconds(4))
        assertEquals(SecondSplashActivity::class.java, nextStarted())
    }

    @Test
    fun aNotificationLinkOpensAfterTheNextScreenAndFallsBackToAnyApp() {
        Key.IS_FIRST_TIME_LAUNCH.setBoolean(false)
        val link = "https://instagram.com/example"
        val activity = launchQuiet(Intent().putExtra("link_from_notf", link))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A browser is registered for the link, and checkActivities makes any start that no
        // activity resolves fail, so only the package-less view intent can succeed.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser)
        app.checkActivities(true)
        // Step 3 opens the main screen first, and the link opens a second later as a view intent
        // with no package.
        SplashRunnable(activity, 3).run()
        assertEquals(MainActivity::class.java, nextStarted())
        idle(Duration.ofSeconds(1))
        val opened = app.nextStartedActivity
        assertEquals(link, opened.dataString)
        assertEquals(null, opened.`package`)
    }

    @Test
    fun theApiClientFollowsTheBaseAddressUnlessRoutedToTheProxy() {
        // One empty answer is queued on each server, though only the first two servers are called.
        servers.forEach { it.enqueue(MockResponse()) }
        Key.BASE_URL.setString(servers[0].url("/").toString())
        val client = OkHttpClient.Builder().addInterceptor(HostRouteInterceptor()).build()
        // A request to the default host is sent to the stored BASE_URL and lands on server 0 with
        // its path kept.
        client.newCall(Request.Builder().url("https://www.base-site.example/api/config").build()).execute().close()
        assertEquals("/api/config", servers[0].takeRequest().path)
        // The X-Route proxy header leaves the request on its own host.
        client.newCall(Request.Builder().url(servers[1].url("/direct")).header("X-Route", "proxy").build()).execute().close()
        assertEquals("/direct", servers[1].takeRequest().path)
    }

    @Test
    fun theAdvertiseAnswersUpdateDialogOpensTheStoredStoreLink() {
        val activity = launchQuiet()
        Key.GOOGLE_PLAY_LINK.setString("market://details?id=example")
        // An answer with code 200 and showDialog hides the progress bar and shows the update
        // dialog.
        AdvertiseResponseHandler(activity).handle(ApiResponse(code = 200, showDialog = true))
        assertEquals(android.view.View.GONE, activity.binding!!.progressBar.visibility)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.confirmButton).performClick()
        // Confirming opens the stored GOOGLE_PLAY_LINK and finishes the splash.
        assertEquals("market://details?id=example", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun acceptingThePrivacyScreenEndsTheFirstLaunch() {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // Accepting clears IS_FIRST_TIME_LAUNCH and opens the main screen.
        activity.findViewById<Button>(R.id.buttonAccept).performClick()
        assertFalse(Key.IS_FIRST_TIME_LAUNCH.getBoolean())
        assertEquals(MainActivity::class.java, nextStarted())
    }
}

/**
 * This is a short name for the splash activity type, used by race.
 */
private typealias SplashActivityAlias = com.selrabex.jimbo2023.app.ui.splash.SplashActivity
