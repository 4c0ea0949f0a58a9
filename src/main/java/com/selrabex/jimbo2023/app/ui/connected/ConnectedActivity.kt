/*
 * Loads the "flag" extra into the image with Coil and formats the "name" extra into connected_to.
 * The close button only finishes the screen.
 */
package com.selrabex.jimbo2023.app.ui.connected

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import coil.load
import com.selrabex.jimbo2023.R

/** Shown after the connect ad: the connected location's flag ("flag") and name ("name"). */
class ConnectedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connected)
        // Each extra is optional; when one is absent, its view keeps the layout's default.
        intent.getStringExtra("flag")?.let { findViewById<ImageView>(R.id.ivFlag).load(it) }
        intent.getStringExtra("name")?.let { findViewById<TextView>(R.id.tvName).text = getString(R.string.connected_to, it) }
        findViewById<Button>(R.id.btnClose).setOnClickListener { finish() }
    }
}
