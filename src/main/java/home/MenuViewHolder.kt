/*
 * Holds a menu row's binding, whose root becomes the item view.
 */
package home

import androidx.recyclerview.widget.RecyclerView
import binding.MenuItemBinding

class MenuViewHolder(val binding: MenuItemBinding) : RecyclerView.ViewHolder(binding.root)
