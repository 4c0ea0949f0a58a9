package com.selrabex.jimbo2023.app.ui

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.ads.ConnectingClickListener
import app.ads.InterstitialLoadCallback
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import com.selrabex.jimbo2023.databinding.ActivityConnectingBinding

/**
 * The connect ad's screen, opened by MainActivity's connect path. It loads the connect
 * interstitial, through the tunnel (mode 0, "ByVPN") when LOAD_ADS_BY_VPN is set, else before the
 * connection (mode 1, "WithOutVPN"), and offers accept, share and back (ConnectingClickListener 0,
 * 1 and 2). The ad's callbacks send the broadcasts MainActivity acts on.
 */
class ConnectingActivity : AppCompatActivity() {

    val logTag = "ConnectingActivity"
    var binding: ActivityConnectingBinding? = null
    var mInterstitialAd: InterstitialAd? = null

    /** Set once the flow counts as accepted: the accept tap, or an ad that failed to load or show. */
    var isBtnAcceptPressed = false
    /** Set by the back path while connected, so the ad's dismiss also sends the stop broadcast. */
    var isCancelClicked = false
    /** Set when the ad could not load through the tunnel: accept then tries another server. */
    var isAccept = false
    /** Set once the load has ended in the ready state (showConnectedState). */
    var isConnected = false
    /** When set, the next back press closes the screen without the exit dialog. */
    var onBackPressedToExitOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityConnectingBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        binding.btnAccept.setOnClickListener(ConnectingClickListener(this, 0))
        binding.btnShare.setOnClickListener(ConnectingClickListener(this, 1))
        val exit = ConnectingClickListener(this, 2)
        binding.btnBack.setOnClickListener(exit)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = exit.onClick(binding.root)
        })
        loadInterstitial()
    }

    private fun loadInterstitial() {
        val mode = if (AppPreferences.Key.LOAD_ADS_BY_VPN.boolean) 0 else 1
        InterstitialAd.load(
            this,
            AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.string.orEmpty(),
            AdManagerAdRequest.Builder().build(),
            InterstitialLoadCallback(this, mode)
        )
    }

    /** The load has ended: the screen is ready and accept goes on (with the ad when one is held). */
    fun showConnectedState() {
        isConnected = true
        binding!!.connectionState.text = getString(R.string.connecting_ready)
        binding!!.btnAccept.visibility = View.VISIBLE
    }

    /**
     * The ad could not load through the tunnel, so the server is taken as not passing traffic:
     * accept then starts the auto-connect or opens the server list.
     */
    fun onInterstitialLoadFailed() {
        isAccept = true
        binding!!.connectionState.text = getString(R.string.connecting_failed)
        binding!!.btnAccept.visibility = View.VISIBLE
    }

    fun showInterstitial() {
        mInterstitialAd?.show(this)
    }

    fun isVpnConnected(): Boolean = V2RayServiceManager.runningState.value == true

    /** Ends the screen as the flow's last step. */
    fun finishOnDestroy() {
        finish()
    }

    /** Ends the screen unless it is already ending (an ad may close after the screen finished). */
    fun finishIfActive() {
        if (!isFinishing && !isDestroyed) finish()
    }
}
