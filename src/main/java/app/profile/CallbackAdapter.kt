package app.profile

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.datastore.core.CorruptionException
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstallReceiver
import b0.a_2
import coil.memory.MemoryCache
import java.io.InputStream
import java.util.Optional
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.CRC32
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import l1.h_2
import n1.d_2
import o.i
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import v4.H_2
import w4.B_2
import w4.F0_2
import w4.U0_2
import w4.b2_2
import w4.i0_2
import w4.l0_2
import w4.s1_2

/**
 * Each method casts delegate to the type that method needs, so a method is only usable on an
 * instance built around that type.
 */
class CallbackAdapter : a_2, h_2, d_2, Callback<Any?>, Converter<ResponseBody, Optional<Any>>,
    MenuPresenter.Callback, F0_2, b2_2, ProfileInstaller.DiagnosticsCallback {
    @JvmField
    var delegate: Any? = null

    constructor(group: ViewGroup, view: View) {
        delegate = view
    }

    constructor(target: Any?) {
        delegate = target
    }

    constructor(produceNewData: (CorruptionException) -> Any?) {
        delegate = produceNewData
    }

    constructor()

    override fun a(level: Int) {}

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.rootMenu.close(false)
        }
        // Forwarding is skipped when the presenter has no callback e.
        val callback: MenuPresenter.Callback? = (delegate as i).e
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun c(key: MemoryCache.Key): MemoryCache.Value? {
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun d(e: CorruptionException): Any? {
        return (delegate as (CorruptionException) -> Any?).invoke(e)
    }

    override fun onResultReceived(code: Int, data: Any?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are failures and are logged as errors, so data must then be a Throwable
        // or null. Unknown codes log an empty message.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(value: ResponseBody): Optional<Any> {
        // A null conversion result becomes an empty Optional.
        return Optional.ofNullable((delegate as Converter<ResponseBody, Any>).convert(value))
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = delegate as i
        val rootMenu: MenuBuilder? = presenter.c
        // The root menu is never forwarded to the callback.
        if (menu === rootMenu) {
            return false
        }
        // the opened sub-menu must carry its item
        (menu as SubMenuBuilder).item!!
        val callback: MenuPresenter.Callback? = presenter.e
        return callback?.onOpenSubMenu(menu) ?: false
    }

    override fun h() {
        (delegate as AtomicLong).getAndAdd(1L)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val successful = response.isSuccessful
        val continuation = delegate as CancellableContinuation<Any?>
        if (successful) {
            val body = response.body()
            if (body == null) {
                // The Invocation tag is read only to name the service method in the error.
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
            // A non-2xx response resumes with an HttpException that carries that response.
            continuation.resumeWithException(HttpException(response))
        }
    }

    override fun j(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = C3.f_2.j(bitmap)
        (delegate as l1.i).g(key, bitmap, extras, size)
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (delegate as CancellableContinuation<Any?>).resumeWithException(t)
    }

    fun obtainTransport(args: s1_2): B_2 {
        val channel = delegate as U0_2
        val picker: v4.f_2? = channel.x
        // The fallback transport D is returned once F is set, when no picker exists yet (a task is
        // also queued on m), or when the pick yields no transport.
        if (channel.F.get()) {
            return channel.D
        }
        if (picker == null) {
            channel.m.execute(A0.h_2(this, 22))
            return channel.D
        }
        val pickResult: H_2 = picker.i(args)
        val callOptions: v4.c_2 = args.a
        val transport: B_2? = i0_2.f(pickResult, callOptions.h == true)
        if (transport != null) {
            return transport
        }
        return channel.D
    }

    // hands out the wrapped stream only once
    override fun next(): InputStream? {
        // Clearing delegate makes every later call return null.
        val stream = delegate as InputStream?
        delegate = null
        return stream
    }

    fun isEmpty(): Boolean {
        return (delegate as n0.b_2?) == null
    }

    fun readUnsignedByte(): Int {
        val reader = delegate as l0_2
        val end = reader.f
        var position = reader.e
        val value: Int
        // Reads from buffer d between e and f, or from a once that is drained. The result is
        // always 0..255 and is counted in m and the CRC.
        if (end - position > 0) {
            value = reader.d[position].toInt() and 0xff
            position++
            reader.e = position
        } else {
            value = reader.a.B()
        }
        reader.b.update(value)
        reader.m++
        return value
    }

    fun readUnsignedShort(): Int {
        // Kotlin evaluates left to right, so the first byte is the low byte: 0x34 then 0x12 gives
        // 0x1234.
        return readUnsignedByte() or (readUnsignedByte() shl 8)
    }

    fun readableBytes(): Int {
        val reader = delegate as l0_2
        return reader.f - reader.e + reader.a.c
    }

    companion object {
        // skips bytes while still feeding them into the CRC
        @JvmStatic
        fun skipBytes(adapter: CallbackAdapter, length: Int) {
            val reader = adapter.delegate as l0_2
            val buffered = reader.f - reader.e
            val crc: CRC32 = reader.b
            val remaining: Int
            if (buffered > 0) {
                // For example, with 100 bytes buffered and length 300, 100 come from the buffer
                // and 200 are read from a in one chunk.
                val toSkip = Math.min(buffered, length)
                val start = reader.e
                crc.update(reader.d, start, toSkip)
                reader.e += toSkip
                remaining = length - toSkip
            } else {
                remaining = length
            }
            if (remaining > 0) {
                val buffer = ByteArray(512)
                var skipped = 0
                while (skipped < remaining) {
                    val toRead = Math.min(remaining - skipped, 512)
                    reader.a.f(0, buffer, toRead)
                    crc.update(buffer, 0, toRead)
                    skipped += toRead
                }
            }
            // m grows by the whole length, matching one increment per byte read.
            reader.m += length
        }
    }
}
