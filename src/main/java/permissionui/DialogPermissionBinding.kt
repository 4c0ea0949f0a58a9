/*
 * Inflates dialog_permission with no parent and keeps the root and its cancel and confirm buttons,
 * each found by id once.
 */
package permissionui

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.selrabex.jimbo2023.R

/** The VPN permission dialog (layout dialog_permission); the container is the root. */
class DialogPermissionBinding(val root: View, val buttonCancel: Button, val buttonConfirm: Button) {

    /**
     * An alias of root, not a separate view.
     */
    val dialogContainer: View get() = root

    companion object {
        fun inflate(inflater: LayoutInflater): DialogPermissionBinding {
            val root = inflater.inflate(R.layout.dialog_permission, null, false)
            return DialogPermissionBinding(root, root.findViewById(R.id.buttonCancel), root.findViewById(R.id.buttonConfirm))
        }
    }
}
