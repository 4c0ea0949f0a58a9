package app.ads

import android.app.Dialog
import android.view.View

/**
 * The "no" / "cancel" button of a dialog: every mode only dismisses it. The modes name the dialog
 * (0 and 1 the connecting screen's exit dialogs, 2 the disconnected screen's, 6 the main screen's
 * cancel-connection dialog).
 */
class DialogDismissListener(val dialog: Dialog, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
