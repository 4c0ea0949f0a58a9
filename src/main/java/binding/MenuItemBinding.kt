/*
 * Inflates a menu_item row and keeps its icon and title so an adapter can fill them without
 * looking them up again.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selrabex.jimbo2023.R

/** One row of the drawer's menu (layout menu_item). */
class MenuItemBinding(val root: View, val icon: ImageView, val title: TextView) {

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): MenuItemBinding {
            // When attach is true, LayoutInflater returns parent, not the row.
            val root = inflater.inflate(R.layout.menu_item, parent, attach)
            return MenuItemBinding(root, root.findViewById(R.id.icon), root.findViewById(R.id.title))
        }
    }
}
