// Stand-in for an RPC library's load-balancing types: CallOptions, SubchannelPicker, PickResult.
package rpc

/** Call options; waitForReady is null when not set. */
class CallOptions(@JvmField val waitForReady: Boolean?)

/** Picks where a call goes. */
fun interface SubchannelPicker {
    fun pickSubchannel(args: PickSubchannelArgs): PickResult
}

/** A pick: the transport of the picked sub-channel when it has one ready, or the error the pick failed with. */
class PickResult(@JvmField val transport: ClientTransport?, @JvmField val error: Throwable?)
