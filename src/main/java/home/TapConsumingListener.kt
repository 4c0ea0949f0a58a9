/*
 * Makes a GestureDetector report true whenever a single tap ends.
 */
package home

import android.view.GestureDetector
import android.view.MotionEvent

class TapConsumingListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent) =
        true
}
