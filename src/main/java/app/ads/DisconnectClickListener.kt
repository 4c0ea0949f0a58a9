package app.ads

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.app.ui.cv.ButtonRegular
import com.selrabex.jimbo2023.app.ui.cv.TextViewRegular
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import bindings.DialogExitBinding
import util.AppLog

/**
 * kind 0 handles the confirm tap on the disconnected screen. Any other kind builds and shows the
 * exit dialog.
 */
class DisconnectClickListener(activity: DisConnectingActivity?, kind: Int) :
    View.OnClickListener {
    val activity: DisConnectingActivity?
    val kind: Int
    override fun onClick(view: View) {
        val activity = activity
        when (kind) {
            0 -> {
                // dialogExitBinding must already be set on the activity, or the !! throws.
                val binding = activity!!.dialogExitBinding!!
                (binding.btnConfirm as ButtonRegular).visibility = View.INVISIBLE
                (binding.txtMessage as TextView).text = "Disconnected"
                // Prefer the rewarded ad; fall back to the interstitial when it isn't loaded
                if (Key.REW_INT_DIS_ACTIVE.getBoolean() && Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null) {
                    if (activity.rewardedInterstitialAd != null) {
                        // The activity serves both as the host and as the listener for the earned
                        // reward.
                        activity.rewardedInterstitialAd!!.show(activity, activity)
                        return
                    }
                }
                // Reached when the rewarded ad is disabled, has no unit id or is not loaded. With
                // no interstitial loaded either, the activity just finishes.
                if (Key.INT_DIS_ACTIVE.getBoolean() && Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null && activity.interstitialAd != null) {
                    activity.interstitialAd?.show(activity)
                }else{
                    activity.finish()
                }
            }
            else -> {
                var dialog: Dialog?
                try {
                    dialog = Dialog(activity!!)
                    val window = dialog.window
                    if (window != null) {
                        window.setDimAmount(0.4f)
                    }
                    val window2 = dialog.window
                    // A zero color is fully transparent, so only the inflated layout's own
                    // background shows.
                    window2?.setBackgroundDrawable(ColorDrawable(0))
                    val binding = DialogExitBinding.inflate(dialog.layoutInflater)
                    val content = binding.content as LinearLayoutCompat
                    try {
                        (binding.txtMessage as TextViewRegular).text = activity.getString(R.string.dlgMsgExit)
                        (binding.btnCancel as ButtonRegular).setOnClickListener(
                            DialogDismissListener(
                                dialog,
                                2
                            )
                        )
                        (binding.btnConfirm as ButtonRegular).setOnClickListener(
                            DialogClickListener(
                                dialog,
                                activity,
                                0
                            )
                        )
                        // 90% of the screen width, for example 972 px on a 1080 px wide display.
                        val width = (activity.resources.displayMetrics.widthPixels * 0.90).toInt()
                        dialog.setContentView(binding.root as LinearLayoutCompat)
                        val layoutParams = content.layoutParams
                        layoutParams.width = width
                        content.layoutParams = layoutParams
                        // Lets the back button dismiss the dialog without confirming.
                        dialog.setCancelable(true)
                        dialog.show()
                    } catch (e: Exception) {
                        // Setup failures are only logged, and the dialog is not shown if they
                        // happen before show.
                        AppLog.logError(activity.logTag, "showExitDialog", e, "")
                    }
                } catch (e2: Exception) {
                    // Failures while creating the dialog or inflating its layout are logged the
                    // same way, so the tap has no visible effect.
                    AppLog.logError(activity!!.logTag, "showExitDialog", e2, "")
                }
            }
        }
    }

    init {
        this.activity = activity
        this.kind = kind
    }
}
