/*
 * Inflates the dialog's layout with no parent, for Dialog.setContentView, and keeps its message
 * and two buttons so the caller can set the text and attach confirm and dismiss listeners.
 */
package bindings

import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.cv.ButtonRegular
import com.selrabex.jimbo2023.app.ui.cv.TextViewRegular

/** A yes/no dialog of the main screen (layout cancel_connection_dialog): cancel the connection, or disconnect. */
class CancelConnectionDialogBinding(
    val root: LinearLayoutCompat,
    val layoutMain: LinearLayoutCompat,
    val tvMessage: TextViewRegular,
    val btnConfirm: ButtonRegular,
    val btnDismiss: ButtonRegular,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): CancelConnectionDialogBinding {
            val root = inflater.inflate(R.layout.cancel_connection_dialog, null, false) as LinearLayoutCompat
            // A missing id gives null, which fails at the non-null constructor parameter.
            return CancelConnectionDialogBinding(
                root, root.findViewById(R.id.layoutMain), root.findViewById(R.id.tvMessage),
                root.findViewById(R.id.btnConfirm), root.findViewById(R.id.btnDismiss),
            )
        }
    }
}
