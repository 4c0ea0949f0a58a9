/*
 * Binds the menu item list to RecyclerView rows, each showing a title and an icon resource from
 * MenuItemData. Each new row's layout direction follows the default locale, so the menu is
 * mirrored in right-to-left languages.
 */
package home

import binding.MenuItemBinding
import menu.MenuItemData
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class MenuAdapter : RecyclerView.Adapter<MenuViewHolder>() {

    /**
     * Must be assigned before the first layout, since getItemCount reads it.
     */
    lateinit var items: ArrayList<MenuItemData>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(MenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            // Only the left-to-right branch sets the title's gravity to START. In right-to-left,
            // the title keeps the gravity from its layout file.
            if ((TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == View.LAYOUT_DIRECTION_RTL)) {
                root.layoutDirection = View.LAYOUT_DIRECTION_RTL

            }else{
                root.layoutDirection = View.LAYOUT_DIRECTION_LTR
                title.gravity = Gravity.START
            }
        })
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = items[position]
        holder.binding.title.text = item.title
        holder.binding.icon.setImageResource(item.iconRes)
    }

    override fun getItemCount(): Int =
        items.size
}
