package app.splash

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** Shared steps of the splash tests. */
object SplashTesting {

    fun wifi() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    fun launch(intent: Intent? = null): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /** Launches the splash and lets the ads SDK's start route it, then forgets the screens it started. */
    fun launchQuiet(intent: Intent? = null): SplashActivity {
        val activity = launch(intent)
        shadowOf(Looper.getMainLooper()).idle()
        while (nextStarted() != null) Unit
        return activity
    }

    /** Runs the main looper, letting other threads answer, until the condition holds or the time is up. */
    fun waitFor(seconds: Long = 10, step: Duration = Duration.ofMillis(100), condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    fun nextStarted(): Class<*>? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className?.let { Class.forName(it) }

}
