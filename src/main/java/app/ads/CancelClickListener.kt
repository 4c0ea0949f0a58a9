/*
 * Handles the Yes button of the exit dialog that ConnectingActivity builds. It dismisses the
 * dialog and marks the screen as canceled. It then either shows the loaded connect interstitial,
 * or broadcasts the stop and closes the activity. The mode picks the flow. Mode 0 is used by the
 * ads-by-VPN dialog and checks the network and the connection status before deciding. Any other
 * value stops the VPN service and finishes straight away.
 */
package app.ads

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import com.selrabex.jimbo2023.app.ui.ConnectingActivity
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences

/**
 * The dialog is only dismissed here, never rebuilt. The activity's binding must be non-null
 * whenever this listener fires, because both branches dereference it with !!.
 */
class CancelClickListener(
    private val dialog: Dialog,
    private val activity: ConnectingActivity,
    private val mode : Int
                         ) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                activity.binding!!.btnAccept.visibility = View.INVISIBLE
                activity.binding!!.connectionState.text = "Canceled by user..."
                
                val connMgr = activity.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                
                val currentNetwork = connMgr.activeNetwork
                // The same network gate as the accept path: no network, no usable transport or a
                // failed lookup skips the ad, and the stop below still goes out.
                var online = currentNetwork != null
                if (currentNetwork != null) {
                    

                    try {
                        // A null capabilities result makes !! throw here, so it lands in the catch
                        // and counts as offline, just like a failed lookup.
                        val networkCapabilities = connMgr.getNetworkCapabilities(currentNetwork)!!
                        
                        val isWiFi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        val isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        val isVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        
                        if (!isMobile && !isWiFi && !isVpn) {
                            online = false
                        }
                    } catch (e:Exception) {
                        online = false
                    }
                }
                        
                // Everything below runs only while CONNECTION_STATUS is false. Otherwise the click
                // ends after the dialog and label updates.
                if (!AppPreferences.Key.CONNECTION_STATUS.boolean) {
                    // All four conditions must hold before the ad is shown: the network gate, the
                    // connect-ad switch, a non-null ad unit, and an ad already loaded into
                    // mInterstitialAd. For example, a device that is online but has
                    // mInterstitialAd null takes the else path and stops the VPN.
                    if (online && AppPreferences.Key.INT_CON_ACTIVE.boolean && AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.string != null && activity.mInterstitialAd != null) {
                        activity.showInterstitial()
                        
                    } else {
                        activity.sendBroadcast(Intent(MainActivity.ACTION_UI_CONNECTED))
                        
                        Log.d("JUNO","4")
                        activity.sendBroadcast(Intent(V2RayVpnService.ACTION_STOP))
                        
                        activity.finishOnDestroy()
                    }
                    
                }
                return
            }
            else -> {
                dialog.dismiss()
                activity.binding!!.btnAccept.visibility = View.INVISIBLE
                activity.binding!!.connectionState.text = "Canceled by user."
                
                Log.d("JUNO","5")
                activity.sendBroadcast(Intent(V2RayVpnService.ACTION_STOP))
                activity.finish()
            }
        }
        
    }
}
