package app.splash

import android.util.Log
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

/** Opens a notification's link once the next screen is up; `branch` tells which route posted it. */
class DeepLinkRunnable(
    private val activity: SplashActivity,
    private val link: String,
    private val branch: Int,
) : Runnable {

    override fun run() {
        Log.d("link_from_notf", "branch $branch: $link")
        activity.openUrl(link)
    }
}
