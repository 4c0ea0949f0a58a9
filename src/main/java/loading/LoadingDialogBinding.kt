package loading

import android.view.LayoutInflater
import android.view.View
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.cv.ButtonRegular
import com.selrabex.jimbo2023.app.ui.cv.TextViewBold
import com.selrabex.jimbo2023.app.ui.cv.TextViewRegular

/** The main screen's wait dialogs (layout loading_dialog): two lines of text and a cancel button, hidden until given a listener. */
class LoadingDialogBinding(val root: View, val boldText: TextViewBold, val regularText: TextViewRegular, val btnCancel: ButtonRegular) {

    companion object {
        fun inflate(inflater: LayoutInflater): LoadingDialogBinding {
            val root = inflater.inflate(R.layout.loading_dialog, null, false)
            return LoadingDialogBinding(
                root, root.findViewById(R.id.boldText), root.findViewById(R.id.regularText), root.findViewById(R.id.btnCancel),
            )
        }
    }
}
