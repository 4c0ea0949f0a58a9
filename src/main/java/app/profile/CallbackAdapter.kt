/*
 * Wraps one delegate object and implements unrelated callback and helper interfaces, each method
 * casting delegate to the type it needs: a menu presenter, a corruption handler function, a
 * profile install receiver, a converter, an AtomicLong, a coroutine continuation, a weak memory
 * cache, a managed channel, an input stream, a held value or a gzip inflating buffer. The
 * constructor used decides which methods can run, because a mismatched delegate makes the cast
 * throw. The gzip methods take bytes from the buffer's inflater input window first and from its
 * compressed input after, keeping its CRC and consumed-byte count in step.
 */
package app.profile

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import actionmenu.ActionMenuPresenter
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.datastore.core.CorruptionException
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstallReceiver
import coil.memory.MemoryCache
import counter.EventCounter
import datastore.CorruptionHandler
import holder.HeldValue
import imagecache.Bitmaps
import imagecache.StrongMemoryCache
import imagecache.WeakMemoryCache
import java.io.InputStream
import java.util.Optional
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.CRC32
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import rpc.CallOptions
import rpc.ChannelTask
import rpc.ClientStreamProvider
import rpc.ClientTransport
import rpc.GzipInflatingBuffer
import rpc.ManagedChannel
import rpc.MessageProducer
import rpc.PickResult
import rpc.PickSubchannelArgs
import rpc.RpcUtil
import rpc.SubchannelPicker

class CallbackAdapter : EventCounter, StrongMemoryCache, CorruptionHandler, Callback<Any?>,
    Converter<ResponseBody, Optional<Any>>, MenuPresenter.Callback, ClientStreamProvider, MessageProducer,
    ProfileInstaller.DiagnosticsCallback {
    /**
     * Public and mutable. next() sets it to null, after which any method that casts it to a
     * non-null type throws.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * The group is not stored; only the view becomes the delegate.
     */
    constructor(group: ViewGroup, view: View) {
        delegate = view
    }

    constructor(target: Any?) {
        delegate = target
    }

    constructor(produceNewData: (CorruptionException) -> Any?) {
        delegate = produceNewData
    }

    /**
     * Leaves delegate null, so only methods that never read it, or that cast it to a nullable type
     * such as isEmpty and next, can run.
     */
    constructor()

    /**
     * This strong cache keeps nothing itself: get always misses and set forwards to the weak
     * cache, so trimming has nothing to release.
     */
    override fun trimMemory(level: Int) {}

    /**
     * Closing a sub-menu also closes its root menu, and the close is then forwarded to the
     * presenter's callback with the original menu.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.rootMenu.close(false)
        }
        // Forwarding is skipped when the presenter has no callback.
        val callback: MenuPresenter.Callback? = (delegate as ActionMenuPresenter).callback
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        return null
    }

    /**
     * Needs the function constructor. The function's return value becomes the replacement data,
     * and anything it throws propagates to the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handleCorruption(e: CorruptionException): Any? {
        return (delegate as (CorruptionException) -> Any?).invoke(e)
    }

    /**
     * Turns the installer result code into its constant name for the log, then passes the code on
     * to the receiver held as delegate.
     */
    override fun onResultReceived(code: Int, data: Any?) {
        val message = when (code) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // The three failures are logged as errors, so data must then be a Throwable or null.
        // Unknown codes log an empty message.
        if (code != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND && code != ProfileInstaller.RESULT_IO_EXCEPTION &&
            code != ProfileInstaller.RESULT_PARSE_EXCEPTION
        ) {
            Log.d("ProfileInstaller", message)
        } else {
            // For example, RESULT_IO_EXCEPTION with an IOException logs an error with its stack
            // trace; non-Throwable data throws here, before setResultCode is reached.
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Wraps the delegate converter's output, so a null result becomes an empty Optional instead of
     * null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun convert(value: ResponseBody): Optional<Any> {
        return Optional.ofNullable((delegate as Converter<ResponseBody, Any>).convert(value))
    }

    /**
     * Needs an ActionMenuPresenter delegate. Reopening the presenter's own root menu is refused
     * with false, and any other menu must be a SubMenuBuilder or the cast throws.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = delegate as ActionMenuPresenter
        val rootMenu: MenuBuilder? = presenter.menu
        if (menu === rootMenu) {
            return false
        }
        // the opened sub-menu must carry its item
        (menu as SubMenuBuilder).item!!
        // With no callback, the open is reported as not handled.
        val callback: MenuPresenter.Callback? = presenter.callback
        return callback?.onOpenSubMenu(menu) ?: false
    }

    /**
     * Needs an AtomicLong delegate; the add is atomic, so concurrent increments are not lost.
     */
    override fun increment() {
        (delegate as AtomicLong).getAndAdd(1L)
    }

    /**
     * Completes a suspended call. A 2xx response with a body resumes with that body, a 2xx with a
     * null body resumes with a KotlinNullPointerException naming the service method, and any other
     * status resumes with HttpException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val continuation = delegate as CancellableContinuation<Any?>
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                // Retrofit tags the requests it builds with an Invocation; if the tag is missing,
                // !! throws here and the continuation is not resumed.
                val invocation = call.request().tag(Invocation::class.java)!!
                val method = invocation.method()
                val declaringClass = method.declaringClass
                val message = "Response from " + declaringClass.name + "." + method.name +
                    " was null but response body type was declared as non-null"
                continuation.resumeWithException(KotlinNullPointerException(message))
            } else {
                continuation.resume(body)
            }
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }

    /**
     * The byte size is worked out here from the bitmap and stored with the entry in the weak
     * cache.
     */
    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = Bitmaps.allocationByteCountCompat(bitmap)
        (delegate as WeakMemoryCache).set(key, bitmap, extras, size)
    }

    /**
     * Every diagnostic logs the same message; code and data are not inspected.
     */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Resumes the suspended caller by throwing the same failure.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (delegate as CancellableContinuation<Any?>).resumeWithException(t)
    }

    /**
     * Needs a ManagedChannel delegate. The picker is read once, before the shutdown check, and the
     * pick below uses that snapshot.
     */
    fun obtainTransport(args: PickSubchannelArgs): ClientTransport {
        val channel = delegate as ManagedChannel
        val picker: SubchannelPicker? = channel.subchannelPicker
        // The delayed transport is returned once the channel is shut down, when no picker exists
        // yet (a task is also queued on its sync context), or when the pick yields no transport.
        if (channel.shutdown.get()) {
            return channel.delayedTransport
        }
        if (picker == null) {
            channel.syncContext.execute(ChannelTask(this, 22))
            return channel.delayedTransport
        }
        val pickResult: PickResult = picker.pickSubchannel(args)
        val callOptions: CallOptions = args.callOptions
        val transport: ClientTransport? =
            RpcUtil.getTransportFromPickResult(pickResult, callOptions.waitForReady == true)
        if (transport != null) {
            return transport
        }
        return channel.delayedTransport
    }

    // hands out the wrapped stream only once
    override fun next(): InputStream? {
        // For example, the first call returns the stream and the second returns null.
        val stream = delegate as InputStream?
        delegate = null
        return stream
    }

    /**
     * True when nothing is held, such as after the no-argument constructor or after next(). A
     * non-null delegate that is not a HeldValue throws instead of returning false.
     */
    fun isEmpty(): Boolean {
        return (delegate as HeldValue?) == null
    }

    fun readUnsignedByte(): Int {
        val reader = delegate as GzipInflatingBuffer
        val end = reader.inflaterInputEnd
        var position = reader.inflaterInputStart
        val value: Int
        // Reads from the inflater's input buffer, or from the compressed input once that is
        // drained. The result is always 0..255 and is counted in bytesConsumed and the CRC.
        if (end - position > 0) {
            // The mask maps a signed byte such as -1 to 255.
            value = reader.inflaterInput[position].toInt() and 0xff
            position++
            reader.inflaterInputStart = position
        } else {
            // Only this branch consumes compressed input; the buffered window's start stays where
            // it is.
            value = reader.gzippedData.readUnsignedByte()
        }
        // CRC32.update(int) uses only the low eight bits, which here are exactly the byte just
        // read.
        reader.crc.update(value)
        reader.bytesConsumed++
        return value
    }

    /**
     * Little-endian: the first byte read is the low one. For example, 0x34 followed by 0x12 gives
     * 0x1234 (4660), and Kotlin's left-to-right evaluation fixes that order.
     */
    fun readUnsignedShort(): Int {
        return readUnsignedByte() or (readUnsignedByte() shl 8)
    }

    /**
     * Unread bytes in the buffered window plus the readable compressed bytes. For example, a
     * window of 10..30 with 50 compressed bytes gives 70.
     */
    fun readableBytes(): Int {
        val reader = delegate as GzipInflatingBuffer
        return reader.inflaterInputEnd - reader.inflaterInputStart + reader.gzippedData.readableBytes
    }

    companion object {
        // skips bytes while still feeding them into the CRC
        @JvmStatic
        fun skipBytes(adapter: CallbackAdapter, length: Int) {
            // Takes bytes in the same order as readUnsignedByte, buffered window first and
            // compressed input second; a length of 0 changes nothing.
            val reader = adapter.delegate as GzipInflatingBuffer
            val buffered = reader.inflaterInputEnd - reader.inflaterInputStart
            val crc: CRC32 = reader.crc
            val remaining: Int
            if (buffered > 0) {
                // For example, with 100 bytes buffered and length 300, 100 come from the buffer
                // and 200 are read from the compressed input in one chunk.
                val toSkip = Math.min(buffered, length)
                val start = reader.inflaterInputStart
                // Buffered bytes go into the CRC straight from the inflater input, with no copy.
                crc.update(reader.inflaterInput, start, toSkip)
                reader.inflaterInputStart += toSkip
                remaining = length - toSkip
            } else {
                remaining = length
            }
            // Compressed bytes pass through a 512-byte scratch buffer. For example, 1100 bytes
            // take reads of 512, 512 and 76, each added to the CRC before the next read overwrites
            // the buffer.
            if (remaining > 0) {
                val buffer = ByteArray(512)
                var skipped = 0
                while (skipped < remaining) {
                    val toRead = Math.min(remaining - skipped, 512)
                    reader.gzippedData.readBytes(0, buffer, toRead)
                    crc.update(buffer, 0, toRead)
                    skipped += toRead
                }
            }
            // bytesConsumed grows by the whole length, matching one increment per byte read.
            reader.bytesConsumed += length
        }
    }
}
