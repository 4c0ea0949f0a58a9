package home

import androidx.core.view.GravityCompat
import com.selrabex.jimbo2023.app.ui.home.MainActivity

/**
 * Delayed steps of MainActivity: 0 closes the connect ad's loading dialog once the ad shows, 4 the
 * disconnect ad's, and 12 closes the drawer after a menu tap.
 */
class MainActivityRunnable(val activity: MainActivity, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> MainActivity.dismissDialog(activity.connectLoadingDialog)
            4 -> MainActivity.dismissDialog(activity.disconnectLoadingDialog)
            12 -> activity.drawerBinding?.drawerLayout?.closeDrawer(GravityCompat.START)
        }
    }
}
