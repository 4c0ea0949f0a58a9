/*
 * Inflates update_dialog with no parent and keeps the update text and button, each found by id
 * once.
 */
package update

import android.view.LayoutInflater
import android.view.View
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.cv.ButtonRegular
import com.selrabex.jimbo2023.app.ui.cv.TextViewRegular

/** The main screen's update dialog (layout update_dialog). */
class UpdateDialogBinding(val root: View, val txtUpdate: TextViewRegular, val btnUpdate: ButtonRegular) {

    companion object {
        fun inflate(inflater: LayoutInflater): UpdateDialogBinding {
            // The two views are cast to the app's custom text and button types.
            val root = inflater.inflate(R.layout.update_dialog, null, false)
            return UpdateDialogBinding(root, root.findViewById(R.id.txtUpdate), root.findViewById(R.id.btnUpdate))
        }
    }
}
