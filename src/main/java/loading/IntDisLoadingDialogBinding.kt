/*
 * Inflates int_dis_loading_dialog with no parent and finds the container and countdown text by id
 * once, so callers hold the views instead of looking them up again.
 */
package loading

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.cv.TextViewRegular

/** The wait before the disconnect ad (layout int_dis_loading_dialog); tvTimer counts the seconds down. */
class IntDisLoadingDialogBinding(val root: ConstraintLayout, val container: ConstraintLayout, val tvTimer: TextViewRegular) {

    companion object {
        fun inflate(inflater: LayoutInflater): IntDisLoadingDialogBinding {
            // The cast throws if the layout's root is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.int_dis_loading_dialog, null, false) as ConstraintLayout
            return IntDisLoadingDialogBinding(root, root.findViewById(R.id.container), root.findViewById(R.id.tvTimer))
        }
    }
}
