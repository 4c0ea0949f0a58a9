/*
 * Inflates advertise_dialog without a parent and finds its cancel, neutral and confirm buttons by
 * id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.selrabex.jimbo2023.R

/** The splash's update dialog (layout advertise_dialog); the container is the root. */
class AdvertiseDialogBinding(
    val root: View,
    val cancelButton: Button,
    val neutralButton: Button,
    val confirmButton: Button,
) {
    val container: View get() = root

    companion object {
        fun inflate(inflater: LayoutInflater): AdvertiseDialogBinding {
            val root = inflater.inflate(R.layout.advertise_dialog, null, false)
            // A missing id fails the non-null parameter check at construction.
            return AdvertiseDialogBinding(
                root, root.findViewById(R.id.cancelButton), root.findViewById(R.id.neutralButton),
                root.findViewById(R.id.confirmButton)
            )
        }
    }
}
