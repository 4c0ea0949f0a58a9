/*
 * Exercises CallbackAdapter built around many different arguments. These include a Retrofit call,
 * a converter, a corruption handler, a counter, a byte stream, a held value, a profile-install
 * receiver, a menu presenter, a gzip buffer and a managed channel. Each test checks only the
 * behaviour that its argument gives the adapter.
 */
package app.profile

import android.content.*
import android.os.Looper
import androidx.appcompat.view.menu.*
import androidx.datastore.core.CorruptionException
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import com.google.gson.JsonObject
import java.util.Optional
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.CRC32
import kotlinx.coroutines.*
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import retrofit2.*
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import rpc.*

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    interface Api { @GET("x") fun get(): Call<JsonObject> }

    // Each fetch uses a fresh server with one queued response. The continuation is handed to
    // CallbackAdapter, which resumes it, and runCatching turns a throw into a failed Result.
    @Suppress("UNCHECKED_CAST")
    private fun fetch(response: MockResponse): Result<Any?> = MockWebServer().use { server ->
        server.enqueue(response)
        val api = Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
        runCatching { runBlocking { suspendCancellableCoroutine { (api.get() as Call<Any?>).enqueue(CallbackAdapter(it)) } } }
    }

    @Test
    fun retrofitCallbackResumesWithTheBodyOrTheError() {
        // A body yields the parsed object. A 204 has no body, so the resume fails with
        // KotlinNullPointerException naming the interface method. A 500 fails with an
        // HttpException that carries the code.
        assertEquals(1, (fetch(MockResponse().setBody("""{"a":1}""")).getOrThrow() as JsonObject)["a"].asInt)
        val empty = fetch(MockResponse().setResponseCode(204)).exceptionOrNull()
        assertTrue(empty is KotlinNullPointerException && empty.message!!.contains("CallbackAdapterTest\$Api.get"))
        assertEquals(500, (fetch(MockResponse().setResponseCode(500)).exceptionOrNull() as HttpException).code())
    }

    @Test
    fun convertCorruptionCountStreamAndEmpty() {
        assertEquals(Optional.of("hi"), CallbackAdapter(Converter<ResponseBody, Any?> { it.string() }).convert("hi".toResponseBody()))
        // A converter's null becomes Optional.empty, not null.
        assertEquals(Optional.empty<Any>(), CallbackAdapter(Converter<ResponseBody, Any?> { null }).convert("".toResponseBody()))
        // The handler's return value replaces the corrupted data.
        assertEquals("new:bad", CallbackAdapter { e: CorruptionException -> "new:" + e.message }.handleCorruption(CorruptionException("bad")))
        val count = AtomicLong()
        CallbackAdapter(count).apply { increment(); increment() }
        assertEquals(2, count.get())
        val producer = CallbackAdapter("a".byteInputStream())
        // The one-byte stream yields one item, then null once exhausted.
        assertEquals(listOf(true, false), listOf(producer.next() != null, producer.next() != null))
        // With no argument the adapter reports empty; around a HeldValue it does not.
        assertEquals(listOf(true, false), listOf(CallbackAdapter().isEmpty(), CallbackAdapter(holder.HeldValue()).isEmpty()))
    }

    class Receiver : ProfileInstallReceiver() {
        /**
         * Reports an already-installed result with no extra data.
         */
        override fun onReceive(context: Context, intent: Intent?) = CallbackAdapter(this).onResultReceived(ProfileInstaller.RESULT_ALREADY_INSTALLED, null)
    }

    @Test
    fun profileResultIsLoggedAndSetAsTheResultCode() {
        val context = RuntimeEnvironment.getApplication()
        context.registerReceiver(Receiver(), IntentFilter("profile"), Context.RECEIVER_NOT_EXPORTED)
        var result = -1
        val last = object : BroadcastReceiver() { override fun onReceive(c: Context, i: Intent?) { result = resultCode } }
        // With an ordered broadcast, the final receiver reads the result code the registered
        // receiver set. Idling the main looper delivers both receivers before the asserts run.
        context.sendOrderedBroadcast(Intent("profile"), null, last, null, 0, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProfileInstaller.RESULT_ALREADY_INSTALLED, result)
        // The result's name must also be logged under the ProfileInstaller tag.
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").any { it.msg == "RESULT_ALREADY_INSTALLED" })
    }

    @Test
    fun menuEventsGoToTheCallbackButNeverForTheRootMenu() {
        val context = RuntimeEnvironment.getApplication()
        val root = MenuBuilder(context)
        val seen = mutableListOf<String>()
        root.addMenuPresenter(object : BaseMenuPresenter(context, 0, 0) {
            override fun bindItemView(item: MenuItemImpl, itemView: MenuView.ItemView) {}
            override fun onSaveInstanceState() = null
            override fun onRestoreInstanceState(state: android.os.Parcelable?) {}
            override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) { seen += "root closed" }
        })
        val adapter = CallbackAdapter(actionmenu.ActionMenuPresenter(root, object : MenuPresenter.Callback {
            override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) { seen += "close" }
            override fun onOpenSubMenu(menu: MenuBuilder) = seen.add("open")
        }))
        val sub = root.addSubMenu("sub") as SubMenuBuilder
        // Opening the root menu returns false and reaches no callback. Opening the submenu reaches
        // it and records open.
        assertEquals(listOf(false, true), listOf(adapter.onOpenSubMenu(root), adapter.onOpenSubMenu(sub)))
        // Closing the submenu with allMenusAreClosing true must close the root menu, whose
        // presenter records root closed, before the callback records close.
        adapter.onCloseMenu(sub, true)
        assertEquals(listOf("open", "root closed", "close"), seen)
    }

    @Test
    fun readsAndSkipsThroughTheBufferWithCrcAndCount() {
        // Bytes 0 to 3 sit in the inflater input and bytes 4 to 7 in the buffer, so readableBytes
        // counts all 8.
        val bytes = byteArrayOf(7, -1, 1, 2, 3, 4, 0x34, 0x12)
        val reader = GzipInflatingBuffer(ReadableBuffer(bytes.copyOfRange(4, 8))).apply {
            inflaterInput = bytes.copyOf(4)
            inflaterInputEnd = 4
        }
        val adapter = CallbackAdapter(reader)
        assertEquals(8, adapter.readableBytes())
        // The byte -1 reads as 255 unsigned.
        assertEquals(listOf(7, 255), listOf(adapter.readUnsignedByte(), adapter.readUnsignedByte()))
        // Skips 1, 2, 3 and 4 across the split between the inflater input and the buffer.
        CallbackAdapter.skipBytes(adapter, 4)
        // Low byte first: 0x34 then 0x12 gives 0x1234.
        assertEquals(0x1234, adapter.readUnsignedShort())
        assertEquals(listOf(0, 8), listOf(adapter.readableBytes(), reader.bytesConsumed))
        // The CRC covers all 8 bytes, including the skipped ones.
        assertEquals(CRC32().apply { update(bytes) }.value, reader.crc.value)
    }

    @Test
    fun obtainTransportPicksOrFallsBack() {
        val tasks = mutableListOf<Runnable>()
        val (delayed, picked) = ClientTransport() to ClientTransport()
        var pick = PickResult(picked, null)
        val channel = ManagedChannel(delayed, { tasks += it }) { SubchannelPicker { pick } }
        val adapter = CallbackAdapter(channel)
        val waits = PickSubchannelArgs(CallOptions(true))
        // Before the one queued task runs, the delayed transport is expected.
        assertSame(delayed, adapter.obtainTransport(waits))
        tasks.single().run()
        // After the task runs, the picker's transport comes back.
        assertSame(picked, adapter.obtainTransport(waits))
        pick = PickResult(null, IllegalStateException("down"))
        // A pick with no transport and an error falls back to delayed, and so does a shut-down
        // channel.
        assertSame(delayed, adapter.obtainTransport(waits))
        channel.shutdown.set(true)
        assertSame(delayed, adapter.obtainTransport(waits))
    }
}
