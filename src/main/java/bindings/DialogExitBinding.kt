package bindings

import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.cv.ButtonRegular
import com.selrabex.jimbo2023.app.ui.cv.TextViewRegular

/**
 * A message with Cancel and OK (layout dialog_exit_message): the disconnecting screen and its exit
 * dialog. The content is sized inside the root.
 */
class DialogExitBinding(
    val root: LinearLayoutCompat,
    val content: LinearLayoutCompat,
    val txtMessage: TextViewRegular,
    val btnCancel: ButtonRegular,
    val btnConfirm: ButtonRegular,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogExitBinding {
            val root = inflater.inflate(R.layout.dialog_exit_message, null, false) as LinearLayoutCompat
            return DialogExitBinding(
                root, root.findViewById(R.id.content), root.findViewById(R.id.txtMessage),
                root.findViewById(R.id.btnCancel), root.findViewById(R.id.btnConfirm)
            )
        }
    }
}
