package progress

import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Counts the splash's percentage text up from one value to another; a new call replaces the running count. */
class AutoProgressController(private val textView: TextView, private val scope: CoroutineScope) {

    var job: Job? = null

    fun animateProgress(from: Int, to: Int) {
        job?.cancel()
        job = scope.launch {
            for (percent in from..to) {
                textView.text = "$percent%"
                delay(40)
            }
        }
    }
}
