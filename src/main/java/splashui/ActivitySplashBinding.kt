/*
 * Inflates activity_splash with no parent and finds the logo, progress bar, percentage text and
 * version text by id once.
 */
package splashui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.selrabex.jimbo2023.R

/** The splash screen's views (layout activity_splash). */
class ActivitySplashBinding(
    val rootLayout: View,
    val imageLogo: ImageView,
    val progressBar: ProgressBar,
    val textLoadingProgress: TextView,
    val textVersion: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding {
            val root = inflater.inflate(R.layout.activity_splash, null, false)
            // Each findViewById result is cast to its parameter's type, so a view of another type
            // under that id throws at run time.
            return ActivitySplashBinding(
                root, root.findViewById(R.id.imageLogo), root.findViewById(R.id.progressBar),
                root.findViewById(R.id.textLoadingProgress), root.findViewById(R.id.textVersion)
            )
        }
    }
}
