// Stand-in for an RPC library's load-balancing types: c_2 = call options (h = wait for ready), f_2 = a sub-channel picker, H_2 = a pick result.
package v4

import w4.B_2
import w4.s1_2

/** Call options; h is wait-for-ready (null when not set). */
class c_2(@JvmField val h: Boolean?)

/** Picks where a call goes. */
fun interface f_2 {
    fun i(args: s1_2): H_2
}

/** A pick: the transport of the picked sub-channel when it has one ready, or the error the pick failed with. */
class H_2(@JvmField val transport: B_2?, @JvmField val error: Throwable?)
