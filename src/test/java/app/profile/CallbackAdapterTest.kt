package app.profile

import android.content.*
import android.os.Looper
import androidx.appcompat.view.menu.*
import androidx.datastore.core.CorruptionException
import androidx.profileinstaller.ProfileInstallReceiver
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
import v4.H_2
import w4.*

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    interface Api { @GET("x") fun get(): Call<JsonObject> }

    @Suppress("UNCHECKED_CAST")
    private fun fetch(response: MockResponse): Result<Any?> = MockWebServer().use { server ->
        server.enqueue(response)
        val api = Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
        runCatching { runBlocking { suspendCancellableCoroutine { (api.get() as Call<Any?>).enqueue(CallbackAdapter(it)) } } }
    }

    @Test
    fun retrofitCallbackResumesWithTheBodyOrTheError() {
        assertEquals(1, (fetch(MockResponse().setBody("""{"a":1}""")).getOrThrow() as JsonObject)["a"].asInt)
        val empty = fetch(MockResponse().setResponseCode(204)).exceptionOrNull()
        assertTrue(empty is KotlinNullPointerException && empty.message!!.contains("CallbackAdapterTest\$Api.get"))
        assertEquals(500, (fetch(MockResponse().setResponseCode(500)).exceptionOrNull() as HttpException).code())
    }

    @Test
    fun convertCorruptionCountStreamAndEmpty() {
        assertEquals(Optional.of("hi"), CallbackAdapter(Converter<ResponseBody, Any?> { it.string() }).convert("hi".toResponseBody()))
        assertEquals(Optional.empty<Any>(), CallbackAdapter(Converter<ResponseBody, Any?> { null }).convert("".toResponseBody()))
        assertEquals("new:bad", CallbackAdapter { e: CorruptionException -> "new:" + e.message }.d(CorruptionException("bad")))
        val count = AtomicLong()
        CallbackAdapter(count).apply { h(); h() }
        assertEquals(2, count.get())
        val producer = CallbackAdapter("a".byteInputStream())
        assertEquals(listOf(true, false), listOf(producer.next() != null, producer.next() != null))
        assertEquals(listOf(true, false), listOf(CallbackAdapter().isEmpty(), CallbackAdapter(n0.b_2()).isEmpty()))
    }

    class Receiver : ProfileInstallReceiver() {
        override fun onReceive(context: Context, intent: Intent?) = CallbackAdapter(this).onResultReceived(2, null)
    }

    @Test
    fun profileResultIsLoggedAndSetAsTheResultCode() {
        val context = RuntimeEnvironment.getApplication()
        context.registerReceiver(Receiver(), IntentFilter("profile"), Context.RECEIVER_NOT_EXPORTED)
        var result = -1
        val last = object : BroadcastReceiver() { override fun onReceive(c: Context, i: Intent?) { result = resultCode } }
        context.sendOrderedBroadcast(Intent("profile"), null, last, null, 0, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, result)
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
        val adapter = CallbackAdapter(o.i(root, object : MenuPresenter.Callback {
            override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) { seen += "close" }
            override fun onOpenSubMenu(menu: MenuBuilder) = seen.add("open")
        }))
        val sub = root.addSubMenu("sub") as SubMenuBuilder
        assertEquals(listOf(false, true), listOf(adapter.onOpenSubMenu(root), adapter.onOpenSubMenu(sub)))
        adapter.onCloseMenu(sub, true)
        assertEquals(listOf("open", "root closed", "close"), seen)
    }

    @Test
    fun readsAndSkipsThroughTheBufferWithCrcAndCount() {
        val bytes = byteArrayOf(7, -1, 1, 2, 3, 4, 0x34, 0x12)
        val reader = l0_2(ReadableBytes(bytes.copyOfRange(4, 8))).apply { d = bytes.copyOf(4); f = 4 }
        val adapter = CallbackAdapter(reader)
        assertEquals(8, adapter.readableBytes())
        assertEquals(listOf(7, 255), listOf(adapter.readUnsignedByte(), adapter.readUnsignedByte()))
        CallbackAdapter.skipBytes(adapter, 4)
        assertEquals(0x1234, adapter.readUnsignedShort())
        assertEquals(listOf(0, 8), listOf(adapter.readableBytes(), reader.m))
        assertEquals(CRC32().apply { update(bytes) }.value, reader.b.value)
    }

    @Test
    fun obtainTransportPicksOrFallsBack() {
        val tasks = mutableListOf<Runnable>()
        val (delayed, picked) = B_2() to B_2()
        var pick = H_2(picked, null)
        val channel = U0_2(delayed, { tasks += it }) { v4.f_2 { pick } }
        val adapter = CallbackAdapter(channel)
        val waits = s1_2(v4.c_2(true))
        assertSame(delayed, adapter.obtainTransport(waits))
        tasks.single().run()
        assertSame(picked, adapter.obtainTransport(waits))
        pick = H_2(null, IllegalStateException("down"))
        assertSame(delayed, adapter.obtainTransport(waits))
        channel.F.set(true)
        assertSame(delayed, adapter.obtainTransport(waits))
    }
}
