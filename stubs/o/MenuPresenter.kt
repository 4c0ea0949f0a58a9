// Stand-in for the app-compat action-menu presenter (o.i): c = the menu it presents (the root), e = its callback.
package o

import n.k_2
import n.w_2

/** A menu presenter: its root menu c and the callback e that menu events go on to. */
class i(@JvmField var c: k_2?, @JvmField var e: w_2?)
