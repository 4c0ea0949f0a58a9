package home

import android.view.View
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity

/** Shows the connected server's ping in ms; -1 (no answer) shows as a dash. */
suspend fun resultHandlerCoroutine(pingTime: Long, activity: MainActivity) {
    activity.drawerBinding?.tvPing?.apply {
        visibility = View.VISIBLE
        text = activity.getString(R.string.ping_fmt, if (pingTime < 0) "-" else pingTime.toString())
    }
}
