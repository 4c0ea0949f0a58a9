/*
 * Handles button clicks in two dialogs, picking the action by kind: kind 0 dismisses the dialog,
 * broadcasts a stop request to the VPN service and finishes a DisConnectingActivity; any other
 * kind opens a store page from a ServerActivity and finishes it.
 */
package app.ads

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.app.ui.servers.ServerActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayVpnService
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import util.AppLog

/**
 * Each branch casts activity to the type its kind expects, so a mismatch throws
 * ClassCastException.
 */
class DialogClickListener(val dialog: Dialog, val activity: AppCompatActivity, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                val intent = Intent(V2RayVpnService.ACTION_STOP)
                (activity as DisConnectingActivity).sendBroadcast(intent)
                activity.finish()
            }
            else -> {
                // This cast is outside the try, so a wrong activity type is not caught by the
                // logging below.
                val serverActivity = activity as ServerActivity
                try {
                    dialog.dismiss()
                    val intent = Intent(Intent.ACTION_VIEW)
                    var url = "https://play.google.com/store/apps/details?id=gozal.vpn.pro2024"
                    val link = Key.GOOGLE_PLAY_LINK.getString()
                    // A stored link replaces the built-in store URL only when it is non-null and
                    // non-empty; otherwise the default stays.
                    if (link != null && link.isNotEmpty()) url = Key.GOOGLE_PLAY_LINK.getString()!!
                    intent.data = Uri.parse(url)
                    serverActivity.startActivity(intent)
                    serverActivity.finish()
                } catch (e: Exception) {
                    AppLog.logError(serverActivity.logTag, "showInvalidUpdateDialog", e, "btnUpdate.setOnClickListener")
                }
            }
        }
    }

}
