/*
 * Reacts to events for MainActivity as a one-argument function, with `action` fixed at
 * construction choosing the reaction. Action 0 applies a ServerSelectedEvent to the drawer and
 * hands it to ServerSelectTask after 600 ms. Action 2 connects at once, and action 3 either
 * connects or sends the user to ServerActivity. Actions 0 to 3 each start with
 * showDisconnectingDialog or with the shared InterstitialHolder ad slot being cleared and
 * reloaded.
 */
package home

import ads.InterstitialHolder
import appstate.AnalyticsProvider
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import coil.Coil
import coil.request.ImageRequest
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import events.ServerSelectedEvent
import storage.ServerRepository
import util.BundleBuilder

/**
 * Event callback for MainActivity where `action` selects the behaviour.
 */
class MainEventHandler(
    val activity: MainActivity,
    val action: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // The cast throws unless value is a ServerSelectedEvent, and serverIndex must be
                // within the location's server list or the lookup below throws.
                val event = value as ServerSelectedEvent
                // SC_RUNNING is cleared and isSmartFlow turned off, so later ConnectClickListener
                // clicks take the non-SC_RUNNING branches.
                AppPreferences.Key.SC_RUNNING.setBoolean(false)
                activity.showDisconnectingDialog()
                activity.isSmartFlow = false
                activity.selectedLocation = event.location
                val location = event.location
                activity.drawerBinding!!.tvCountryName.text = location.getName()
                val ivCountryFlag = activity.drawerBinding!!.ivCountryFlag
                // Coil loads the flag into the view asynchronously, while the name texts are set
                // immediately.
                val imageLoader = Coil.imageLoader(ivCountryFlag.getContext())
                val requestBuilder = ImageRequest.Builder(ivCountryFlag.getContext())
                requestBuilder.data(location.getFlagUrl())
                requestBuilder.target(ivCountryFlag)
                imageLoader.enqueue(requestBuilder.build())
                activity.drawerBinding!!.tvServerName.visibility = View.VISIBLE
                activity.drawerBinding!!.tvServerName.text =
                    location.getServers()[event.serverIndex].getName()
                // After the refresh, ServerSelectTask with action 0 runs 600 ms later on the main
                // looper with the same event.
                ServerRepository.refresh()
                Handler(Looper.getMainLooper()).postDelayed(ServerSelectTask(0, activity, event), 600L)
            }

            1 -> {
                activity.showDisconnectingDialog()
            }

            2 -> {
                activity.showDisconnectingDialog()
                activity.prepareConnection()
                activity.connectMode = 1
                activity.connect()
            }

            3 -> {
                // Does nothing while connected or connecting.
                if (activity.isOnConnectedState || activity.isOnConnectingState) {
                } else {
                    // With AUTO_CONNECT on, the ad is reset and a mode-1 connect starts. Otherwise
                    // isSmartFlow and isAdSkipped are set before ServerActivity opens.
                    if (AppPreferences.Key.AUTO_CONNECT.getBoolean()) {
                        AnalyticsProvider.setAdShowing(false)
                        InterstitialHolder.interstitialAd = null
                        activity.loadAd()
                        activity.prepareConnection()
                        activity.connectMode = 1
                        activity.connect()
                    } else {
                        AnalyticsProvider.setAdShowing(false)
                        InterstitialHolder.interstitialAd = null
                        activity.loadAd()
                        activity.isSmartFlow = true
                        activity.isAdSkipped = true
                        activity.startActivity(Intent(activity, ServerActivity::class.java))
                    }
                }
            }

            else -> {
                // Any other action passes value to BundleBuilder.verify, then resets the activity
                // state.
                BundleBuilder.verify(value)
                activity.resetState()
            }
        }
    }
}
