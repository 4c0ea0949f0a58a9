/*
 * Inflates the main screen's layout once and keeps its views: the server card, the state and ping
 * texts, the connect and menu buttons, and the drawer's menu list. MainActivity sets root as its
 * content and works on these fields afterward.
 */
package bindings

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.cv.ButtonRegular
import com.selrabex.jimbo2023.app.ui.cv.TextViewBold
import com.selrabex.jimbo2023.app.ui.cv.TextViewRegular
import android.view.View

/** The main screen (layout activity_main): the drawer is the root, its menu list is rvMenu. */
class ActivityMainBinding(
    val root: DrawerLayout,
    val btnMenu: ButtonRegular,
    val layoutServer: View,
    val ivCountryFlag: ImageView,
    val tvCountryName: TextViewBold,
    val tvServerName: TextViewRegular,
    val tvConnectionState: TextViewBold,
    val btnVpnConnect: ButtonRegular,
    val tvPing: TextViewRegular,
    val rvMenu: RecyclerView,
) {
    /**
     * Another name for root, for code that handles the drawer.
     */
    val drawerLayout: DrawerLayout get() = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // With no parent the root's layout_ attributes are not applied, and setContentView
            // gives it its own. The cast throws if activity_main's root is not a DrawerLayout.
            val root = inflater.inflate(R.layout.activity_main, null, false) as DrawerLayout
            return ActivityMainBinding(
                root, root.findViewById(R.id.btnMenu), root.findViewById(R.id.layoutServer),
                root.findViewById(R.id.ivCountryFlag), root.findViewById(R.id.tvCountryName),
                root.findViewById(R.id.tvServerName), root.findViewById(R.id.tvConnectionState),
                root.findViewById(R.id.btnVpnConnect), root.findViewById(R.id.tvPing),
                root.findViewById(R.id.rvMenu),
            )
        }
    }
}
