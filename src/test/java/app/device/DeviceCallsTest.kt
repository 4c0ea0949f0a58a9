/*
 * Runs four backend calls against one MockWebServer and checks what each call returns. It also
 * checks the path and body each call sent. BASE_URL points the api at the mock server, and
 * UNIQUE_DEVICE_ID appears in the device and token bodies.
 */
package app.device

import app.config.RemoteConfigSource
import app.mapper.*
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import com.selrabex.jimbo2023.data.remote.NetworkModule
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceCallsTest {
    @Test
    fun eachCallGoesToTheLocalBackend() = runBlocking {
        val server = MockWebServer()
        // Responses are served in queue order, so the four calls below must run in this same
        // order.
        listOf("""{"showAdmobAds":true,"adsConfig":{"appId":"app-1"}}""", "{}", "{}", """{"config":"c1"}""")
            .forEach { server.enqueue(MockResponse().setBody(it)) }
        Key.BASE_URL.setString(server.url("/").toString())
        Key.UNIQUE_DEVICE_ID.setString("dev-1")
        val api = NetworkModule.apiService()
        val mapper = AdConfigMapper(api, RemoteConfigSource(), AdMapper())
        val config = mapper.buildAdConfig().single()
        assertTrue(config.showAds && config.units.appId == "app-1")
        mapper.registerDevice().single()
        DeviceTokenUploader(api).uploadDeviceToken("tok").single()
        assertEquals("c1", RemoteConfigLoader(api, RemoteConfigSource(), AppClock()).fetchRemoteConfig().single())
        // takeRequest returns requests in arrival order. A GET has an empty body, so its entry
        // ends right after the space.
        assertEquals(listOf("/api/ad-config ", """/api/device {"uniqueDeviceId":"dev-1"}""",
            """/api/fcm-token {"uniqueDeviceId":"dev-1","fcmToken":"tok"}""", "/api/remote-config "),
            List(4) { server.takeRequest().let { it.path + " " + it.body.readUtf8() } })
        // Not reached if an assertion above fails.
        server.shutdown()
    }
}
