package com.selrabex.jimbo2023.app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.ads.DisconnectClickListener
import app.ads.DisconnectTask
import bindings.DialogExitBinding
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.selrabex.jimbo2023.R

/**
 * The disconnect ad's screen, opened by MainActivity's disconnect dialog when the ads load without
 * the VPN. DisconnectTask 0 stops the VPN and, 2 s later, loads the rewarded or the plain disconnect
 * ad; once the load ends, OK (DisconnectClickListener 0) shows the ad, and the ad's close
 * (AdFullScreenCallback) continues. Cancel and back open the exit dialog (DisconnectClickListener 1).
 */
class DisConnectingActivity : AppCompatActivity(), OnUserEarnedRewardListener {

    val logTag = "DisConnectingActivity"
    var dialogExitBinding: DialogExitBinding? = null
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
    var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogExitBinding.inflate(layoutInflater)
        dialogExitBinding = binding
        setContentView(binding.root)
        binding.txtMessage.text = getString(R.string.disconnecting)
        binding.btnConfirm.visibility = View.INVISIBLE
        binding.btnConfirm.setOnClickListener(DisconnectClickListener(this, 0))
        val exit = DisconnectClickListener(this, 1)
        binding.btnCancel.setOnClickListener(exit)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = exit.onClick(binding.root)
        })
        Handler(Looper.getMainLooper()).post(DisconnectTask(this, 0))
    }

    /** The disconnect ad's load has ended, with an ad or without: OK now shows it or closes. */
    fun onAdLoadFinished() {
        val binding = dialogExitBinding ?: return
        binding.txtMessage.text = getString(R.string.disconnected_continue)
        binding.btnConfirm.visibility = View.VISIBLE
    }

    /** The disconnect is over (no ad configured, or the ad has closed): back to the main screen. */
    fun continueAfterDisconnect() {
        if (!isFinishing && !isDestroyed) finish()
    }

    /** The rewarded disconnect ad's listener: it grants nothing, and its close continues the flow. */
    override fun onUserEarnedReward(reward: RewardItem) {
    }
}
