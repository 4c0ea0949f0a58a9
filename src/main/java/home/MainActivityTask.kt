package home

import com.selrabex.jimbo2023.app.ui.home.MainActivity

/**
 * Timed ends of MainActivity's waits: 0 the connect ad did not show in time (the connection is
 * shown as it is), 1 the disconnect ad did not (the disconnect goes on), 2 the delay tests ran out
 * of time (the best server measured so far is used), 3 the wait of the int-dis loading dialog is
 * over (the disconnect ad is requested).
 */
class MainActivityTask(val activity: MainActivity, val mode: Int) : Runnable {
    override fun run() {
        activity.apply {
            when (mode) {
                0 -> {
                    showConnectAd = false
                    connectAdCallback = null
                    MainActivity.dismissDialog(connectLoadingDialog)
                    updateConnectionStatus()
                    proceedAfterConnectAd()
                }
                1 -> {
                    showDisconnectAd = false
                    disconnectAdCallback = null
                    continueDisconnect()
                }
                2 -> connectBestServer()
                3 -> {
                    MainActivity.dismissDialog(intDisDialog)
                    isIntDisShown = false
                    loadDisconnectAd()
                }
            }
        }
    }
}
