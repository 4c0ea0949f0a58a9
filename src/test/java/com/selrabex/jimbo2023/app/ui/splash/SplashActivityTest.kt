/*
 * Checks under Robolectric that the splash screen, once created, started and resumed, shows the
 * expected version text.
 */
package com.selrabex.jimbo2023.app.ui.splash

import android.widget.TextView
import com.selrabex.jimbo2023.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun showsTheSplashWithItsVersion() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The expected text is a fixed literal, so it must be updated whenever the version the
        // screen displays changes.
        assertEquals("Version 99.0", activity.findViewById<TextView>(R.id.textVersion).text.toString())
    }
}
