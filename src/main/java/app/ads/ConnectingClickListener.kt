/*
 * Routes taps on the connecting screen's buttons, chosen by mode: 0 accepts, 1 shares the app, and
 * any other value acts as cancel or back. Accept first checks the isAccept and AUTO_CONNECT
 * shortcuts. It then either shows the loaded connect interstitial or broadcasts to MainActivity
 * and finishes; the ad path hands the rest to the interstitial callbacks. Cancel builds an exit
 * dialog whose buttons are handled by DialogDismissListener and CancelClickListener, or, when ads
 * are not loaded by VPN, broadcasts a connect and finishes. The isCancelClicked flag written here
 * is later read by InterstitialFullScreenCallback to decide whether to send the VPN stop
 * broadcast.
 */
package app.ads

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.ConnectingActivity
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import databinding.DialogExitBinding
import events.AutoConnectEvent
import events.AutoConnectEventSubject
import util.AppLog

/**
 * Each button gets its own instance with a fixed mode. The activity must have a non-null binding
 * whenever a branch touches it.
 */
class ConnectingClickListener(
    private val activity: ConnectingActivity,
    private val mode: Int
                             ) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
                
                // btnAccept
                0 -> {
                    // These flags are set before the early returns, so every accept tap records
                    // itself. Clearing isCancelClicked keeps a later ad dismissal in
                    // InterstitialFullScreenCallback from sending the stop broadcast.
                    activity.isBtnAcceptPressed = true
                    activity.isCancelClicked = false
                    // isAccept short-circuits the ad logic. With AUTO_CONNECT on, it publishes an
                    // AutoConnectEvent to the shared subject and finishes. With AUTO_CONNECT off,
                    // it finishes and opens ServerActivity. Neither path reaches the ad checks.
                    if (activity.isAccept && AppPreferences.Key.AUTO_CONNECT.boolean) {
                        AutoConnectEventSubject.subject.onNext(AutoConnectEvent())
                        Log.d(activity.logTag, "RX Published -> StartAutoConnectProcess")
                        activity.finishOnDestroy()
                        return
                    }
                    
                    if (activity.isAccept && !AppPreferences.Key.AUTO_CONNECT.boolean) {
                        activity.finishOnDestroy()
                        activity.startActivity(Intent(activity, ServerActivity::class.java))
                        return
                    }
                    
                    // In this branch the network gate returns early, with no ad, no broadcast and
                    // no finish, in two cases: when the active network has no Wi-Fi, cellular or
                    // VPN transport, and when the capability lookup throws (this includes a null
                    // result turned into a throw by !!). With no active network at all, nothing
                    // below runs either.
                    if (AppPreferences.Key.LOAD_ADS_BY_VPN.boolean) {
                        
                        val connMgr = activity.getSystemService(
                            Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        
                        val currentNetwork = connMgr.activeNetwork
                        if (currentNetwork != null) {
                            try {
                                val networkCapabilities = connMgr.getNetworkCapabilities(currentNetwork)!!
                                
                                val isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                val isWiFi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                val isVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                
                                if (!isMobile && !isWiFi && !isVpn) {
                                    return
                                }
                            } catch (e: Exception) {
                                return
                            }
                            
                            // With CONNECTION_STATUS set, the tap only updates the flags. The ad
                            // is shown only when the connect-ad switch is on, an ad unit is
                            // configured and an ad has already been loaded.
                            if (!AppPreferences.Key.CONNECTION_STATUS.boolean) {
                                if (AppPreferences.Key.INT_CON_ACTIVE.boolean && AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.string != null && activity.mInterstitialAd != null
                                ) {
                                    // GONE hides the button, so a second tap cannot call
                                    // showInterstitial again while the ad opens.
                                    activity.binding!!.btnAccept.visibility = View.GONE
                                    activity.binding!!.connectionState.text =
                                        activity.getString(R.string.connecting_to_server)
                                    activity.showInterstitial()
                                    
                                } else {
                                    // This fallback sends ACTION_UI_CONNECTED rather than
                                    // ACTION_CONNECT, unlike the no-ad fallback in the branch
                                    // below where ads are not loaded by VPN.
                                    activity.sendBroadcast(Intent(MainActivity.ACTION_UI_CONNECTED))
                                    activity.finishOnDestroy()
                                }
                            }
                        }
                    } else if (!AppPreferences.Key.LOAD_ADS_BY_VPN.boolean) {
                        activity.isBtnAcceptPressed = true
                        if (AppPreferences.Key.INT_CON_ACTIVE.boolean && AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.string != null && activity.mInterstitialAd != null
                        ) {
                            activity.binding!!.btnAccept.visibility = View.GONE
                            activity.binding!!.connectionState.text =
                                activity.getString(R.string.connecting_to_server)
                            // Here finishOnDestroy runs before showInterstitial, the reverse of the
                            // ads-by-VPN branch.
                            activity.finishOnDestroy()
                            activity.showInterstitial()  
                        } else {
                            activity.sendBroadcast(Intent(MainActivity.ACTION_CONNECT))
                            activity.finishOnDestroy()
                        }
                    }
                }
                
                1 -> {
                    //btnShare
                    try {
                        // A null or empty GOOGLE_PLAY_LINK preference falls back to the hard-coded
                        // store link.
                        val googlePlayLink = if (AppPreferences.Key.GOOGLE_PLAY_LINK.string.isNullOrEmpty()
                        ) {
                            
                            "https://play.google.com/store/apps/details?id=gozal.vpn.pro2024"
                        } else {
                            
                            AppPreferences.Key.GOOGLE_PLAY_LINK.string!!
                        }
                        
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                           "Let me recommend you this application\n"
                           + googlePlayLink,
                                            )
                        shareIntent.type = "text/plain"
                        // A null chooser title leaves the title to the system. Any exception while
                        // building or starting the share is logged through AppLog instead of
                        // escaping the click.
                        activity.startActivity(Intent.createChooser(shareIntent, null))
                    } catch (e: Exception) {
                        AppLog.logError(activity.logTag, "btnShare.onClick", e, "googlePlayLink")
                    }
                }
                
                
                else -> if (activity.onBackPressedToExitOnce) {
                    
                    // When onBackPressedToExitOnce is set, the screen closes without a dialog and
                    // the flag is reset.
                    activity.finishOnDestroy()
                    activity.onBackPressedToExitOnce = false
                } else if (!activity.isConnected) {
                    
                    
                    // While not connected, the exit dialog passes mode 1 to both buttons. Yes
                    // therefore goes to CancelClickListener's plain path, which stops the VPN
                    // service and finishes without ad or network checks.
                    try {
                        val dialog = Dialog(activity)
                        dialog.window?.setDimAmount(0.4f)
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        val bind = DialogExitBinding.inflate(dialog.layoutInflater)
                        val content: View = bind.lnContent
                        try {
                            bind.tvDescription.text =
                                activity.getString(R.string.sure_to_exit_app)
                            bind.btnNo.setOnClickListener(DialogDismissListener(dialog,  1))
                            bind.btnYes.setOnClickListener(
                                CancelClickListener(
                                        dialog,
                                        activity,
                                        mode =  1,
                                                   )
                                                    )
                            // The dialog content is sized to 90% of the screen width. For a 1080
                            // px wide display that is (1080 * 0.90).toInt() = 972 px.
                            val width = (activity.resources.displayMetrics.widthPixels
                                        * 0.90).toInt()
                            dialog.setContentView(bind.root)
                            val params = content.layoutParams
                            params.width = width
                            content.layoutParams = params
                            dialog.setCancelable(true)
                            dialog.show()
                        } catch (e: Exception) {
                            AppLog.logError(activity.logTag,
                                "showExitDialog",  e,  "")
                        }
                    } catch (e: Exception) {
                        AppLog.logError(activity.logTag, "showExitDialog", e, "")
                    } 
                    
                } else {
                    // When connected, cancel clears isBtnAcceptPressed and sets isCancelClicked.
                    // InterstitialFullScreenCallback checks that flag on dismissal to send the VPN
                    // stop broadcast.
                    activity.isBtnAcceptPressed = false
                    activity.isCancelClicked = true
                    if (AppPreferences.Key.LOAD_ADS_BY_VPN.boolean) {
                                                
                        try {
                            // This dialog passes mode 0 to both listeners. Yes therefore goes
                            // through CancelClickListener's network and connection-status checks
                            // and may show the interstitial instead of stopping at once.
                            val dialog = Dialog(activity)
                            dialog.window?.setDimAmount(0.4f)
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val bind = DialogExitBinding.inflate(dialog.layoutInflater)
                            val content: View = bind.lnContent
                            try {
                                bind.tvDescription.text = activity.getString(R.string.sure_to_exit_app)
                                bind.btnNo.setOnClickListener(DialogDismissListener(dialog, mode = 0))
                                bind.btnYes.setOnClickListener(
                                    CancelClickListener(
                                            dialog,
                                            activity,
                                            mode =  0,
                                                       ))
                                val width = (activity.resources.displayMetrics.widthPixels * 0.90).toInt()
                                dialog.setContentView(bind.root)
                                val params = content.layoutParams
                                params.width = width
                                content.layoutParams = params
                                dialog.setCancelable(true)
                                dialog.show()
                            } catch (e: Exception) {
                                AppLog.logError(activity.logTag,
                                    "showExitDialog", e,  "")
                            }
                        } catch (e: Exception) {
                            AppLog.logError(activity.logTag, "showExitDialog", e, "")
                        }
                    
                        
                    } else if (!AppPreferences.Key.LOAD_ADS_BY_VPN.boolean) {
                        // Without ads by VPN, cancel while connected sends no stop. It broadcasts
                        // ACTION_CONNECT and closes with finish rather than finishOnDestroy.
                        activity.binding!!.btnAccept.visibility = View.INVISIBLE
                        activity.binding!!.connectionState.text = activity.getString(R.string.connecting_to_server)
                        activity.sendBroadcast(Intent(MainActivity.ACTION_CONNECT))
                        activity.finish()
                    }
                    
                }
                
        }
    }
}
