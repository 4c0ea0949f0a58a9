/*
 * Inflates dialog_blocked_timezone with no parent and keeps its root and its exit button, found by
 * id.
 */
package timezoneui

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.selrabex.jimbo2023.R

/** The blocked-timezone dialog (layout dialog_blocked_timezone); the container is the root. */
class DialogBlockedTimezoneBinding(val root: View, val buttonExit: Button) {

    /**
     * The same view as root, under the container name.
     */
    val dialogContainer: View get() = root

    companion object {
        fun inflate(inflater: LayoutInflater): DialogBlockedTimezoneBinding {
            val root = inflater.inflate(R.layout.dialog_blocked_timezone, null, false)
            return DialogBlockedTimezoneBinding(root, root.findViewById(R.id.buttonExit))
        }
    }
}
