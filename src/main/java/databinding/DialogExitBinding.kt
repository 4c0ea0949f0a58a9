/*
 * Inflates dialog_exit detached from any parent and finds its content layout, description text,
 * and no and yes buttons by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selrabex.jimbo2023.R

/** The connecting screen's exit dialog (layout dialog_exit); lnContent is sized inside the root. */
class DialogExitBinding(
    val root: View,
    val lnContent: View,
    val tvDescription: TextView,
    val btnNo: Button,
    val btnYes: Button,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogExitBinding {
            val root = inflater.inflate(R.layout.dialog_exit, null, false)
            // Every lookup searches from the root, so a duplicated id returns the first matching
            // view in the layout.
            return DialogExitBinding(
                root, root.findViewById(R.id.lnContent), root.findViewById(R.id.tvDescription),
                root.findViewById(R.id.btnNo), root.findViewById(R.id.btnYes)
            )
        }
    }
}
