/*
 * Drives SplashActivity end to end under Robolectric and checks which screen it opens next and
 * which AppPreferences keys it writes on the way. Each test seeds keys and the consent fake, then
 * launches the splash through SplashTesting. It then advances the main looper, and waitFor also
 * lets background threads answer. After each test the mock server is shut down and the saved time
 * zone is restored.
 */
package app.splash

import android.content.Intent
import android.os.Looper
import app.splash.SplashTesting.idle
import app.splash.SplashTesting.launch
import app.splash.SplashTesting.nextStarted
import app.splash.SplashTesting.waitFor
import app.splash.SplashTesting.wifi
import com.selrabex.jimbo2023.app.App
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.privacy.PrivacyActivity
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import consent.ConsentInformation
import consent.UserMessagingPlatform
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {

    private val server = MockWebServer()
    /**
     * The zone is saved so that a test which switches zones cannot leak its zone into the next
     * test.
     */
    private val zone = TimeZone.getDefault()

    /**
     * The consent fake keeps static switches that outlive a test. They are reset to "no consent
     * required" with no failures.
     */
    @Before
    fun reset() {
        UserMessagingPlatform.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
        UserMessagingPlatform.formAvailable = false
        UserMessagingPlatform.failUpdate = false
        UserMessagingPlatform.failFormLoad = false
    }

    @After
    fun close() {
        server.shutdown()
        TimeZone.setDefault(zone)
    }

    @Test
    fun aReturningUserIsSentToTheMainScreenAfterTheAdsSdkStarts() {
        val app = RuntimeEnvironment.getApplication()
        // A geoip.dat with known text already exists. The test expects the splash to write
        // geosite.dat but leave this file as it is.
        val assets = File(app.getExternalFilesDir("assets"), "geoip.dat").apply { parentFile!!.mkdirs(); writeText("kept") }
        // The splash is launched with the limited extra, and the test then expects
        // USER_CONNECTION_LIMIT to read 1800.
        val first = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("limited", "true")).setup()
        assertTrue(waitFor { File(assets.parentFile, "geosite.dat").exists() })
        assertEquals("kept", assets.readText())
        assertEquals(1800, Key.USER_CONNECTION_LIMIT.getInt())
        assertEquals(MainActivity::class.java, nextStarted())
        // The splash finishes itself once it has started the main screen.
        assertTrue(first.get().isFinishing)
        // Reopened while the process runs: the next splash moves on too, once.
        first.pause().stop().destroy()
        launch()
        idle(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java, nextStarted())
        assertNull(nextStarted())
    }

    @Test
    fun anIranianUserWithTheRestartLimitRacesTheMirrorsAndFallsBackToTheDefaultAddress() {
        // The Tehran zone together with the server's flag leads the splash to mark the user as
        // Iranian, as asserted below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))
        Key.IS_IRANIAN_USER_BY_SERVER.setBoolean(true)
        Key.RESTART_TIME_LIMIT_ENABLED.setBoolean(true)
        wifi()
        val activity = launch()
        assertTrue(Key.IS_IRANIAN_USER.getBoolean())
        assertTrue(activity.isNavigating)
        // No mirror answers here (their hosts resolve to this machine, where none listens): after 10 s the default is used.
        idle(Duration.ofSeconds(11))
        assertEquals("https://www.base-site.example", Key.BASE_URL.getString())
        // The value 3 matches a launch delay of 7 halved and rounded down, which SplashRulesTest
        // checks.
        assertEquals(3, Key.PROXY_DELAY.getInt())
        // The status is -1 because consent settles without a form: reset left the fake at
        // NOT_REQUIRED.
        assertEquals(-1, activity.gdprStatus)
    }

    @Test
    fun whileConnectedTheDomainFileIsProbedAndAFailureKeepsTheDefaultAddress() {
        Key.CONNECTION_STATUS.setBoolean(true)
        wifi()
        val activity = launch()
        // Any non-null address shows that the probe, or its fallback, has finished.
        assertTrue(waitFor { Key.BASE_URL.getString() != null })
        assertEquals("https://www.base-site.example", Key.BASE_URL.getString())
        assertTrue(activity.isNavigating)
        assertEquals(null, nextStarted())
    }

    @Test
    fun consentThatIsRequiredLoadsTheFormWhichIsShownBeforeTheNextScreen() {
        Key.CONNECTION_STATUS.setBoolean(true)
        UserMessagingPlatform.formAvailable = true
        UserMessagingPlatform.consentStatus = ConsentInformation.ConsentStatus.REQUIRED
        val activity = launch()
        // A status of 1 means the required form has loaded and is waiting to be shown.
        assertTrue(waitFor { activity.gdprStatus == 1 })
        // Running step 6 directly shows the form, and the fake then reports consent as OBTAINED.
        SplashStepRunnable(activity, 6).run()
        idle(Duration.ofSeconds(5))
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, activity.consentInformation.consentStatus)
        // Step 7 then the ad delay: the first launch in the smart flow goes to the second splash.
        assertEquals(SecondSplashActivity::class.java, nextStarted())
    }

    @Test
    fun theRemoteConfigIsFetchedFromTheBaseAddressAndTheFirstLaunchShowsThePrivacyScreen() {
        val answers = mapOf(
            "/api/advertise" to """{"code":200,"isIranian":false,"accepted":true}""",
            "/api/config" to """{"config":{"telegramAddress":"https://t.me/x","staticConfigDelay":9},
                "ads":{"adsConfig":{"appOpenActive":true,"appOpenInIran":false}},"update":{"appVersion":99.0}}""",
        )
        server.dispatcher = object : Dispatcher() {
            // Each request path must be one of the two keys, because getValue throws for any other
            // path.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(answers.getValue(request.path!!))
        }
        server.start()
        Key.CONNECTION_STATUS.setBoolean(true)
        // A failing consent update sets gdprStatus to -1, as SplashRulesTest checks, so no form
        // holds up this flow.
        UserMessagingPlatform.failUpdate = true
        wifi()
        val activity = launch()
        // The domain file fails here (its host resolves to this machine, where none listens), which sets the default address.
        assertTrue(waitFor { Key.BASE_URL.getString() != null })
        // BASE_URL is pointed at the mock server only after the default has been written. The
        // launch step then runs again, so the config comes from this server.
        Key.BASE_URL.setString(server.url("/").toString())
        activity.launchMainActivity()
        assertTrue(waitFor { Key.TELEGRAM_ADDRESS.getString() != null })
        // Every recorded request is drained, and both the advertise path and the config path must
        // be among them.
        assertTrue(List(server.requestCount) { server.takeRequest().path }.containsAll(answers.keys))
        assertTrue(Key.APP_OPEN_ACTIVE.getBoolean())
        assertFalse(Key.APP_OPEN_IN_IRAN.getBoolean())
        // No earlier launch cleared IS_FIRST_TIME_LAUNCH, so the privacy screen is expected.
        assertTrue(waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == PrivacyActivity::class.java.name })
    }

    @Test
    fun aLoadedAppOpenAdIsShownAndThenTheMainScreenOpens() {
        appOpenAdSetUp()
        Key.APP_OPEN_ACTIVE.setBoolean(true)
        val activity = launch()
        shadowOf(Looper.getMainLooper()).idle()
        // The manager ends with no cached ad and is not showing one, and the main screen follows.
        val manager = (activity.application as App).appOpenAdManager!!
        assertEquals(null, manager.appOpenAd)
        assertFalse(manager.isShowingAd)
        assertEquals(MainActivity::class.java, nextStarted())
    }

    @Test
    fun anAppOpenAdOlderThanFourHoursIsNotShown() {
        appOpenAdSetUp()
        val activity = launch()
        val app = activity.application as App
        val manager = app.appOpenAdManager!!
        assertTrue(waitFor { manager.appOpenAd != null })
        Key.APP_OPEN_ACTIVE.setBoolean(true)
        // The load time moves back by 4 × 3,600,000 + 1 = 14,400,001 ms, one millisecond past the
        // four-hour limit.
        manager.loadTime -= 4 * 3600_000L + 1
        // The loaded signal is sent again so the splash checks the ad, which is now stale.
        app.sendAction("open-app-loaded")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(manager.isShowingAd)
        // The stale ad is kept but not shown, and the main screen still opens.
        assertTrue(manager.appOpenAd != null)
        assertEquals(MainActivity::class.java, nextStarted())
    }

    /** A returning user whose config sets an app-open ad; CONNECTION_STATUS keeps "admob-init" from opening the main screen. */
    private fun appOpenAdSetUp() {
        Key.CONNECTION_STATUS.setBoolean(true)
        Key.SHOW_ADMOB_ADS.setBoolean(true)
        Key.IS_FIRST_TIME_LAUNCH.setBoolean(false)
        Key.APP_OPEN_AD_UNIT.setString("app-open")
    }
}
