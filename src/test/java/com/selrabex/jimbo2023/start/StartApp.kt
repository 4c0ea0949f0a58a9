package com.selrabex.jimbo2023.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File
import java.time.Duration

/**
 * The README's start: runs the backend stand-in on 127.0.0.1:443 (the hosts the code names point there
 * through the start's jdk.net.hosts.file, and its self-made certificate is in the start's trust store),
 * then the app as Android would (create, start, resume, the main looper), opens each activity the app
 * starts, prints each screen's name and saves a PNG of it under target/screens.
 * Not a test: surefire runs it only when named (mvn test -Pstart).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val seconds = System.getProperty("start.seconds", "30").toLong()
        val backend = BackendServer(File("stubs/server/backend.json"), certificates(), "changeit", 443)
        backend.start()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity)
        val application = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            val next = application.nextStartedActivity ?: continue
            val type = next.component?.className?.let { Class.forName(it) } ?: continue
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(type as Class<Activity>, next).setup().get()
            show(activity)
        }
        println("start: stopped after $seconds s on ${activity.javaClass.simpleName}")
        backend.stop()
    }

    /** The backend's key pair for the named hosts, and the trust store (target/backend-trust.p12) that holds its certificate. */
    private fun certificates(): File {
        val keys = File("target/backend.p12")
        val trust = File("target/backend-trust.p12")
        val cert = File("target/backend.crt")
        listOf(keys, trust, cert).forEach { it.delete() }
        val hosts = File("stubs/server/hosts").readText().trim().split(Regex("\\s+")).drop(1)
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
            "-dname", "CN=backend", "-ext", "SAN=" + hosts.joinToString(",") { "dns:$it" },
            "-keystore", keys.path, "-storetype", "PKCS12", "-storepass", "changeit")
        keytool("-exportcert", "-alias", "backend", "-keystore", keys.path, "-storepass", "changeit", "-file", cert.path)
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.path,
            "-keystore", trust.path, "-storetype", "PKCS12", "-storepass", "changeit")
        return keys
    }

    private fun keytool(vararg args: String) {
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(keytool, *args).inheritIO().start()
        check(process.waitFor() == 0) { "keytool ${args.first()} failed" }
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("start: screen $name")
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
            println("start: no screenshot of $name (NATIVE graphics load on Linux x86_64 only)")
            return
        }
        try {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("start: saved ${file.path}")
        } catch (e: Throwable) {
            println("start: no screenshot of $name ($e)")
        }
    }
}
