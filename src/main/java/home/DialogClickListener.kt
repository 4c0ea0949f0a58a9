/*
 * Handles clicks on two dialogs chosen by `action`: action 0 is the update dialog on MainActivity,
 * and any other action is the VPN-permission step from SplashActivity. `first` and `second` are
 * untyped and are cast per action, so a mismatched pair throws ClassCastException on click.
 */
package home

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.view.View
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import splash.SplashMode
import update.UpdateDialogBinding

class DialogClickListener(
    val first: Any?,
    val second: Any?,
    val dialog: Dialog,
    val action: Int,
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Opens UPDATE_LINK with ACTION_VIEW, stops the update button's animation,
                // dismisses the dialog and then calls onStop() directly on the activity.
                val mainActivity = first as MainActivity
                mainActivity.showUpdate = false
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(AppPreferences.Key.UPDATE_LINK.getString()))
                mainActivity.startActivity(intent)
                (second as UpdateDialogBinding).btnUpdate.clearAnimation()
                dialog.dismiss()
                mainActivity.onStop()
            }

            else -> {
                // For any non-zero action, nothing happens unless first equals SplashMode.SMART;
                // other values leave the dialog open.
                if (first == SplashMode.SMART) {
                    val splashActivity = second as SplashActivity
                    // A null result means VPN permission is already granted: a non-empty
                    // SMART_SERVER is handled in place; otherwise SecondSplashActivity starts and
                    // the splash finishes. A non-null intent is launched to ask for permission.
                    val permissionIntent = VpnService.prepare(splashActivity)
                    if (permissionIntent == null) {
                        val smartServer = AppPreferences.Key.SMART_SERVER.getString()
                        if (smartServer != null && smartServer.length != 0) {
                            splashActivity.handleSmartServer()
                        } else {
                            splashActivity.startActivity(
                                Intent(
                                    splashActivity,
                                    SecondSplashActivity::class.java
                                )
                            )
                            splashActivity.finish()
                        }
                    } else {
                        splashActivity.vpnPermissionLauncher.launch(permissionIntent)
                    }
                    // The dialog is dismissed on every SMART path, including before the permission
                    // result comes back.
                    dialog.dismiss()
                }
            }
        }
    }
}
