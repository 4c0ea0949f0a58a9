package ads

import android.content.Intent
import android.util.Log
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.ui.splash.SplashActivity

/** Runs when the splash's app-open ad is over: the main screen opens. `source` tells who called. */
class AdCompleteListener(private val activity: SplashActivity, private val source: Int) : Runnable {

    override fun run() {
        Log.d(activity.TAG, "app-open ad done ($source)")
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
