/*
 * Handles clicks on the splash dialog's buttons by action code. Code 1 dismisses the dialog and
 * opens the store page before finishing the activity, while 0 and every other code just dismiss
 * and finish.
 */
package app.splash

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import util.AppLog

class DialogClickListener(
    val dialog: Dialog,
    val activity: SplashActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(currentView: View) {
        when (action) {
            0 -> {
                dialog.dismiss()
                activity.finish()
            }
            1 -> {
                try {
                    dialog.dismiss()
                    val intent = Intent(Intent.ACTION_VIEW)
                    var url = "https://play.google.com/store/apps/details?id=com.example.client"
                    val googlePlayLink = AppPreferences.Key.GOOGLE_PLAY_LINK.getString()
                    // A stored GOOGLE_PLAY_LINK replaces the built-in store URL only when it is
                    // non-empty; null or "" keeps the default.
                    if (!googlePlayLink.isNullOrEmpty()) {
                        url = AppPreferences.Key.GOOGLE_PLAY_LINK.getString()!!
                    }
                    intent.data = Uri.parse(url)
                    activity.startActivity(intent)
                    activity.finish()
                } catch (e: Exception) {
                    // If startActivity throws, for example when nothing can open the link, the
                    // error is logged and the activity stays open with the dialog already
                    // dismissed.
                    AppLog.logError(activity.TAG, "showInvalidUpdateDialog", e, "btnUpdate.setOnClickListener")
                }
            }
            else -> {
                dialog.dismiss()
                activity.finish()
            }
        }
    }
}
