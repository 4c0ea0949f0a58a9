// Stand-in for the app-compat menu builder types: k_2 = a menu, D_2 = a sub-menu (z its parent menu, A its item), w_2 = a menu presenter's callback (b on close, g on a sub-menu opening).
package n

import android.view.MenuItem

/** A menu. k() gives the root of its menu tree, c(allMenusAreClosing) closes it. */
open class k_2 {
    var closed = false
        private set

    open fun k(): k_2 = this

    fun c(allMenusAreClosing: Boolean) {
        closed = true
    }
}

/** A sub-menu opened from item A of the parent menu z; its root is the parent's root. */
class D_2(@JvmField val z: k_2, @JvmField val A: MenuItem?) : k_2() {
    override fun k(): k_2 = z.k()
}

/** A presenter's callback: b when a menu closes, g when a sub-menu opens (true when handled). */
interface w_2 {
    fun b(menu: k_2, allMenusAreClosing: Boolean)
    fun g(menu: k_2): Boolean
}
