package splash

import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import kotlin.jvm.internal.Ref

/**
 * A delayed step of the second splash. Mode 2 is posted when the connect ad failed to load: unless
 * an ad became ready ([adReady]) or the screen has already moved on, it goes to the next screen.
 */
class SplashTask(
    private val mode: Int,
    private val activity: SecondSplashActivity,
    private val adReady: Ref.BooleanRef
) : Runnable {

    override fun run() {
        when (mode) {
            2 -> if (!adReady.element && !activity.isFinishing) activity.navigateNext()
        }
    }
}
