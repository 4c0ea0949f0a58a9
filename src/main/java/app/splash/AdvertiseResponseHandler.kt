/*
 * Handles the server's reply to sendAdvertiseInfo on the splash screen. On a 200 or 201 code it
 * may store the server's Iranian-user flag and re-run detectIranianUser, then either shows a
 * non-cancellable dialog or moves the splash on. In the dialog path the progress bar is hidden and
 * the flow waits on the confirm button's DialogClickListener. The other path marks ad info as
 * received and sets autoProgressEnabled before calling startLoadingPhase. Any other code changes
 * nothing, so the splash gets no signal from here.
 */
package app.splash

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup

import appstate.AnalyticsProvider
import databinding.AdvertiseDialogBinding
import network.ApiResponse

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences

class AdvertiseResponseHandler(
    private val activity: SplashActivity
) {

    fun handle(response: ApiResponse) {
        Log.e("sendAdvertiseInfo", "Response : $response")
        if (response.code == 200 || response.code == 201) {
            // The flag is written only when the server sends it. A null keeps the stored value,
            // and detectIranianUser runs only after a write.
            if (response.isIranian != null) {
                AppPreferences.Key.IS_IRANIAN_USER_BY_SERVER
                    .setBoolean(response.isIranian)
                activity.detectIranianUser()
            }
            // showDialog is nullable, so only an explicit true shows the dialog; null or false go
            // to the else branch.
            if (response.showDialog == true) {
                val dialog = Dialog(activity)
                // The screen behind the dialog is dimmed to 40%, and the transparent window
                // background lets the inflated layout draw its own shape.
                dialog.window?.setDimAmount(0.4f)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val binding = AdvertiseDialogBinding.inflate(dialog.layoutInflater)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                binding.cancelButton.visibility = View.GONE
                binding.neutralButton.visibility = View.GONE
                binding.confirmButton.setOnClickListener(
                    DialogClickListener(dialog, activity, 1)
                )
                // The dialog width is 90% of the screen width in pixels; for example, 1080 px
                // gives 972. It is applied to the container's layout params.
                val width = (activity.resources.displayMetrics.widthPixels * 0.9).toInt()
                dialog.setContentView(binding.root)
                val layoutParams: ViewGroup.LayoutParams = binding.container.layoutParams
                layoutParams.width = width
                binding.container.layoutParams = layoutParams
                dialog.setCancelable(false)
                dialog.show()
                // activity.binding must be non-null here, or the !! throws after the dialog is
                // already showing.
                activity.binding!!.progressBar.visibility = View.GONE
            } else {
                // accepted is nullable, and null takes the else branch just like false.
                when (response.accepted == true) {
                    true -> {
                        if (AppPreferences.Key.IS_IRANIAN_USER.getBoolean()) {
                            AnalyticsProvider.setAdInfoReceived(true)
                            activity.autoProgressEnabled = true
                            activity.startLoadingPhase()
                        } else {
                            AnalyticsProvider.setAdInfoReceived(true)
                            activity.autoProgressEnabled = true
                            activity.startLoadingPhase()
                        }
                    }
                    else -> {
                        AnalyticsProvider.setAdInfoReceived(true)
                        activity.autoProgressEnabled = true
                        activity.startLoadingPhase()
                    }
                }
            }
        }
    }
}
