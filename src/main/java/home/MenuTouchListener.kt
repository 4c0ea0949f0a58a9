/*
 * Turns taps on menu rows into MainActivity actions: row 1 opens the policy link, row 2 shares the
 * store link through a chooser, and row 3 opens the about link. Each link comes from preferences,
 * with a built-in URL used when the stored value is null or empty. A GestureDetector with
 * TapConsumingListener decides what counts as a tap. After every recognised tap, a
 * MainActivityRunnable with mode 12 is posted 200 ms later. The listener never intercepts, so the
 * rows still receive every touch.
 */
package home

import common.ActivityHolder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import util.AppLog

class MenuTouchListener(context: Context, val host: ActivityHolder?) : RecyclerView.OnItemTouchListener {
    val detector = GestureDetector(context, TapConsumingListener())
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        rv.findChildViewUnder(e.x, e.y)?.let { view ->
            view.takeIf { host != null && detector.onTouchEvent(e) }?.let {
                val whichItem = rv.getChildAdapterPosition(it)
                // Requires host.owner to be a MainActivity; any other owner makes the cast throw.
                val activity = (host!!.owner as MainActivity)
                // Positions other than 1 to 3 start nothing, but they still reach the delayed post
                // below.
                when (whichItem) {
                    1 -> { // policy link
                        try {
                            val url = if (AppPreferences.Key.POLICY_LINK.getString()
                                    .isNullOrEmpty()) "http://app-site.example/privacy.html" else AppPreferences.Key.POLICY_LINK.getString()!!
                            activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(url)
                            })
                        } catch (e: Exception) {
                            AppLog.logError(activity.logTag, "setupMenuRecyclerview", e, "policyLink")
                        }
                    }
                    2 -> { // google play link
                        try {
                            val url =
                                if (AppPreferences.Key.GOOGLE_PLAY_LINK.getString().isNullOrEmpty())
                                    "https://play.google.com/store/apps/details?id=com.example.vpnapp"
                                else AppPreferences.Key.GOOGLE_PLAY_LINK.getString()!!
                            val sendIntent: Intent = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n$url")
                                type = "text/plain"
                            }
                            // A null title leaves the chooser with the system's default heading.
                            val shareIntent = Intent.createChooser(sendIntent, null)
                            activity.startActivity(shareIntent)
                        } catch (e: Exception) {
                            AppLog.logError(activity.logTag, "setupMenuRecyclerview", e, "googlePlayLink")
                        }
                    }
                    3 -> { // about
                        try {
                            val url =
                                if (AppPreferences.Key.ABOUT_LINK.getString().isNullOrEmpty())
                                    "http://app-site.example/privacy.html"
                                else AppPreferences.Key.ABOUT_LINK.getString()!!
                            activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(url)
                            })
                        } catch (e: Exception) {
                            AppLog.logError(activity.logTag, "setupMenuRecyclerview", e, "aboutLink")
                        }
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed(MainActivityRunnable(activity, 12), 200)
            }
        }
        // Returning false leaves the events with the rows, so this listener only watches for taps
        // and never consumes them.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
