// Stand-in for the app-compat action-menu presenter, which is not public: menu = the menu it presents (the root), callback = its callback.
package actionmenu

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter

/** A menu presenter: its root menu and the callback that menu events go on to. */
class ActionMenuPresenter(@JvmField var menu: MenuBuilder?, @JvmField var callback: MenuPresenter.Callback?)
