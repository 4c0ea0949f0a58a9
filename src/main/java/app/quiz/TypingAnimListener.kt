package app.quiz

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import anim.AnimatorHolder

/**
 * Mode 0 types the string [value] into the TextView [target] up to the animated length.
 * Mode 1 invalidates the parent of the container view held by [value].
 */
class TypingAnimListener(
    private val value: Any,
    private val target: View,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The casts depend on mode; a value of the wrong type throws ClassCastException.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                // The animated value is a character count and must stay within 0..value.length for
                // substring.
                val count = animator.animatedValue as Int
                (target as TextView).text = (value as String).substring(0, count)
            }
            else -> ((value as AnimatorHolder).owner.containerView.parent as View).invalidate()
        }
    }
}
