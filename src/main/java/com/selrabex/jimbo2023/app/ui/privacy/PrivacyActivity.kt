/*
 * Inflates the privacy layout and wires its accept button; tapping it is the only action the
 * screen takes.
 */
package com.selrabex.jimbo2023.app.ui.privacy

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key

/** Shown on the first launch; accepting ends the first launch and opens the main screen. */
class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<Button>(R.id.buttonAccept).setOnClickListener {
            // Cleared before navigating, so the first-launch flag is already false when
            // MainActivity starts.
            Key.IS_FIRST_TIME_LAUNCH.setBoolean(false)
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing drops this screen from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }
    }
}
