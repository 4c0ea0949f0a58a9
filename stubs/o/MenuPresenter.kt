// Stand-in for the app-compat action-menu presenter (o.i): c = the menu it presents (the root), e = its callback.
package o

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter

/** A menu presenter: its root menu c and the callback e that menu events go on to. */
class i(@JvmField var c: MenuBuilder?, @JvmField var e: MenuPresenter.Callback?)
