/*
 * Drives the exit flow of DisConnectingActivity through one click listener whose kind picks the
 * step. Any kind other than 0 builds and shows a confirmation dialog, and its confirm button uses
 * DialogClickListener kind 0 to stop the VPN and finish. Kind 0 instead reuses the activity's exit
 * dialog binding to show a disconnected state. It then shows a loaded disconnect ad if there is
 * one, and finishes the activity here only when no ad is shown.
 */
package app.ads

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.DisConnectingActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import bindings.DialogExitBinding
import util.AppLog

/**
 * The activity is nullable, but every branch dereferences it with !!, so a click with a null
 * activity throws.
 */
class DisconnectClickListener(val activity: DisConnectingActivity?, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val binding = activity!!.dialogExitBinding!!
                // INVISIBLE keeps the button's layout space, so the dialog does not resize while
                // the button can no longer be tapped.
                binding.btnConfirm.visibility = View.INVISIBLE
                binding.txtMessage.text = "Disconnected"
                // Prefer the rewarded ad; fall back to the interstitial when it isn't loaded
                if (Key.REW_INT_DIS_ACTIVE.getBoolean() && Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null) {
                    if (activity.rewardedInterstitialAd != null) {
                        // The activity is passed twice: as the host to show on and as the reward
                        // listener.
                        activity.rewardedInterstitialAd!!.show(activity, activity)
                        return
                    }
                }
                // Reached when the rewarded ad is disabled, has no unit or is not loaded; the
                // interstitial also needs its flag, unit and a loaded ad.
                if (Key.INT_DIS_ACTIVE.getBoolean() && Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null && activity.interstitialAd != null) {
                    activity.interstitialAd?.show(activity)
                }else{
                    activity.finish()
                }
            }
            else -> {
                try {
                    val dialog = Dialog(activity!!)
                    dialog.window?.setDimAmount(0.4f)
                    // Only the inflated layout's own background shows.
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val binding = DialogExitBinding.inflate(dialog.layoutInflater)
                    val content = binding.content
                    try {
                        binding.txtMessage.text = activity.getString(R.string.dlgMsgExit)
                        binding.btnCancel.setOnClickListener(
                            DialogDismissListener(
                                dialog,
                                2
                            )
                        )
                        binding.btnConfirm.setOnClickListener(
                            DialogClickListener(
                                dialog,
                                activity,
                                0
                            )
                        )
                        // The content view is sized to 90% of the screen width, for example 1080
                        // px gives 972 px; the width is set after setContentView attaches the
                        // binding.
                        val width = (activity.resources.displayMetrics.widthPixels * 0.90).toInt()
                        dialog.setContentView(binding.root)
                        val layoutParams = content.layoutParams
                        layoutParams.width = width
                        content.layoutParams = layoutParams
                        // Back presses can close the dialog, not only the cancel button.
                        dialog.setCancelable(true)
                        dialog.show()
                    } catch (e: Exception) {
                        // Errors after the dialog exists are logged and the dialog is not shown;
                        // the outer catch covers creating the dialog and inflating the layout.
                        AppLog.logError(activity.logTag, "showExitDialog", e, "")
                    }
                } catch (e2: Exception) {
                    AppLog.logError(activity!!.logTag, "showExitDialog", e2, "")
                }
            }
        }
    }
}
