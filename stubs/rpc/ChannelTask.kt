// Stand-in for an RPC library's merged task class: one Runnable type whose kind says which work it does; kind 22 = the channel behind a transport provider leaves idle mode.
package rpc

/**
 * Runs the work of its kind for target. Kind 22: target is the channel's transport provider, whose
 * public field delegate is the channel (read reflectively: the provider is an app class).
 */
class ChannelTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            22 -> (target.javaClass.getField("delegate").get(target) as ManagedChannel).exitIdleMode()
            else -> throw IllegalArgumentException("no task of kind $kind")
        }
    }
}
