/*
 * Robolectric tests of two things. The first is the server list screen's forced update dialog
 * opening a store link. The second is the native banner listener logging one analytics event per
 * callback. Both depend on stored preference keys and on FirebaseAnalytics.events, which the test
 * clears and reads.
 */
package app.ads

import android.view.View
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsListenersTest {

    @Test
    fun serverListUpdateDialogOpensTheStoredStoreLinkOrTheBuiltInOne() {
        // A stored version of 100 with force update on is expected to make setup() show the update
        // dialog, which the test takes as the latest dialog.
        Key.APP_VERSION.setFloat(100f)
        Key.FORCE_UPDATE.setBoolean(true)
        // Each pair is the stored link and the link expected to open. An empty stored link must
        // fall back to the built-in one.
        for ((stored, opened) in listOf(
            "https://store.example/app" to "https://store.example/app",
            "" to "https://play.google.com/store/apps/details?id=gozal.vpn.pro2024"
        )) {
            Key.GOOGLE_PLAY_LINK.setString(stored)
            val server = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(R.id.btnUpdate).performClick()
            // A click on update must dismiss the dialog, start an activity whose data is the link,
            // and finish the screen.
            assertFalse(dialog.isShowing)
            assertEquals(opened, shadowOf(getApplication()).nextStartedActivity.dataString)
            assertTrue(server.isFinishing)
        }
    }

    @Test
    fun nativeBannerReportsEachEvent() {
        // Cleared first so that only this test's events are compared.
        FirebaseAnalytics.events.clear()
        NativeBannerAdListener().apply {
            onAdLoaded(); onAdImpression(); onAdOpened(); onAdClicked(); onAdSwipeGestureClicked(); onAdClosed()
            onAdFailedToLoad(LoadAdError(3, "No fill", "ads"))
        }
        // Each expected name is the prefix, then the callback name, then 99.0.
        val events = FirebaseAnalytics.events.filter { it.name.startsWith("NatDisDialog") }
        assertEquals(
            listOf("Loaded", "Impression", "Opened", "Clicked", "SwipeGestureClicked", "Closed", "FailedToLoad")
                .map { "NatDisDialogAd${it}99.0" },
            events.map { it.name })
        // The failure's detail is adErrorText's form with the message appended: domain ads and
        // code 3, then No fill.
        assertEquals("domain: ads, code: 3, message: No fill", events.last().params!!.getString("detail"))
    }
}
