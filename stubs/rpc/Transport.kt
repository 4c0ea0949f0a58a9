// Stand-in for an RPC library's channel internals: ClientTransport (a failing one carries its error), PickSubchannelArgs, ManagedChannel, RpcUtil (the transport-from-pick helper), ClientStreamProvider (CallbackAdapter.obtainTransport), MessageProducer, ReadableBuffer and GzipInflatingBuffer (a gzip reader's state over its compressed input).
package rpc

import java.io.InputStream
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.CRC32

/** A client transport; one made for a failed pick fails its calls with failure. */
open class ClientTransport(@JvmField val failure: Throwable? = null)

/** The arguments of a pick. */
class PickSubchannelArgs(@JvmField val callOptions: CallOptions)

/** Gives the transport a call goes out on (CallbackAdapter.obtainTransport). */
interface ClientStreamProvider

/**
 * A channel: subchannelPicker is null while idle; delayedTransport holds calls until a pick
 * succeeds; syncContext runs its own work. Leaving idle mode asks balancer for a picker.
 */
class ManagedChannel(
    @JvmField val delayedTransport: ClientTransport,
    @JvmField val syncContext: Executor,
    private val balancer: () -> SubchannelPicker,
) {
    @JvmField val shutdown = AtomicBoolean()
    @JvmField var subchannelPicker: SubchannelPicker? = null

    fun exitIdleMode() {
        if (!shutdown.get() && subchannelPicker == null) subchannelPicker = balancer()
    }
}

object RpcUtil {
    /**
     * The picked transport; else, for a failed pick of a call that does not wait for ready, a
     * transport failing with the pick's error; else null (the call waits).
     */
    fun getTransportFromPickResult(result: PickResult, waitForReady: Boolean): ClientTransport? =
        result.transport ?: result.error?.takeIf { !waitForReady }?.let { ClientTransport(it) }
}

/** Produces the messages of a stream, one next() at a time; null when there are no more. */
interface MessageProducer {
    fun next(): InputStream?
}

/** Compressed bytes not yet taken into the inflater's buffer. */
class ReadableBuffer(private val data: ByteArray) {
    private var position = 0

    val readableBytes: Int get() = data.size - position

    fun readUnsignedByte(): Int = data[position++].toInt() and 0xff

    /** Reads length bytes into dest from offset on. */
    fun readBytes(offset: Int, dest: ByteArray, length: Int) {
        System.arraycopy(data, position, dest, offset, length)
        position += length
    }
}

/**
 * A gzip reader's state: the compressed input, the CRC of the header bytes read, the inflater's
 * input buffer holding bytes inflaterInputStart until inflaterInputEnd, and how many bytes were
 * consumed.
 */
class GzipInflatingBuffer(@JvmField val gzippedData: ReadableBuffer) {
    @JvmField val crc = CRC32()
    @JvmField var inflaterInput = ByteArray(512)
    @JvmField var inflaterInputStart = 0
    @JvmField var inflaterInputEnd = 0
    @JvmField var bytesConsumed = 0
}
