// Stand-in for an RPC library's channel internals: B_2 = a client transport (a failing one carries its error), s1_2 = a pick's arguments (a = the call options), U0_2 = the channel, i0_2 = the transport-from-pick helper, F0_2 = the channel's transport provider (CallbackAdapter.obtainTransport), b2_2 = a message producer, l0_2 = a gzip reader's state over its compressed input (ReadableBytes).
package w4

import java.io.InputStream
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.CRC32
import v4.H_2
import v4.c_2
import v4.f_2

/** A client transport; one made for a failed pick fails its calls with failure. */
open class B_2(@JvmField val failure: Throwable? = null)

/** The arguments of a pick: a = the call's options. */
class s1_2(@JvmField val a: c_2)

/** Gives the transport a call goes out on (CallbackAdapter.obtainTransport). */
interface F0_2

/**
 * A channel: x = its picker (null while idle), F = shut down, D = the delayed transport that holds
 * calls until a pick succeeds, m = the executor of its own work. Leaving idle mode asks balancer
 * for a picker.
 */
class U0_2(@JvmField val D: B_2, @JvmField val m: Executor, private val balancer: () -> f_2) {
    @JvmField val F = AtomicBoolean()
    @JvmField var x: f_2? = null

    fun exitIdleMode() {
        if (!F.get() && x == null) x = balancer()
    }
}

object i0_2 {
    /**
     * The picked transport; else, for a failed pick of a call that does not wait for ready, a
     * transport failing with the pick's error; else null (the call waits).
     */
    fun f(result: H_2, waitForReady: Boolean): B_2? =
        result.transport ?: result.error?.takeIf { !waitForReady }?.let { B_2(it) }
}

/** Produces the messages of a stream, one next() at a time; null when there are no more. */
interface b2_2 {
    fun next(): InputStream?
}

/** Compressed bytes not yet taken into the inflater's buffer: c = how many, B() reads one, f(offset, dest, length) reads length into dest. */
class ReadableBytes(private val data: ByteArray) {
    private var position = 0

    val c: Int get() = data.size - position

    fun B(): Int = data[position++].toInt() and 0xff

    fun f(offset: Int, dest: ByteArray, length: Int) {
        System.arraycopy(data, position, dest, offset, length)
        position += length
    }
}

/**
 * A gzip reader's state: a = the compressed input, b = the CRC of the header bytes read, d = the
 * inflater's input buffer holding bytes e until f, m = how many bytes were consumed.
 */
class l0_2(@JvmField val a: ReadableBytes) {
    @JvmField val b = CRC32()
    @JvmField var d = ByteArray(512)
    @JvmField var e = 0
    @JvmField var f = 0
    @JvmField var m = 0
}
