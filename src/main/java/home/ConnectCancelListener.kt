package home

import android.app.Dialog
import android.view.View
import com.selrabex.jimbo2023.app.ui.home.MainActivity

/**
 * The confirm button of the cancel-connection dialog (mode 2, the only one): the connection in
 * progress is dropped, with its pending steps, and the service is stopped.
 */
class ConnectCancelListener(val dialog: Dialog, val activity: MainActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        activity.isCancelled = true
        activity.handler.removeCallbacksAndMessages(null)
        activity.onDisconnected()
    }
}
