package timers

import app.splash.SplashRunnable
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import kotlin.jvm.internal.Ref

/**
 * The fallback of a fetch that may never answer: when it runs while the shared flag still holds
 * `pending`, it takes the flag, sets the default base URL and runs the splash step `step`.
 */
class CheckRunnable(
    private val handled: Ref.BooleanRef,
    private val step: Int,
    private val activity: SplashActivity,
    private val pending: Boolean,
) : Runnable {

    override fun run() {
        if (handled.element != pending) return
        handled.element = !pending
        activity.setDefaultBaseUrl()
        activity.runOnUiThread(SplashRunnable(activity, step))
    }
}
