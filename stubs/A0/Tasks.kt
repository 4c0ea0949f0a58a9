// Stand-in for an RPC library's merged task class (A0.h_2): one Runnable type whose kind says which work it does; kind 22 = the channel behind a transport provider leaves idle mode.
package A0

import w4.U0_2

/**
 * Runs the work of its kind for target. Kind 22: target is the channel's transport provider, whose
 * public field delegate is the channel (read reflectively: the provider is an app class).
 */
class h_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            22 -> (target.javaClass.getField("delegate").get(target) as U0_2).exitIdleMode()
            else -> throw IllegalArgumentException("no task of kind $kind")
        }
    }
}
