package menu

/** One entry of the drawer's menu: its title and its icon's drawable. */
class MenuItemData(val title: String, val iconRes: Int)
