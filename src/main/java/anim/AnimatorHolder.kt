package anim

import android.animation.ValueAnimator
import widget.ContainerOwner

/**
 * A running animation and the object it works for. Its update listener reaches the views through
 * [owner] (a widget.ContainerOwner), and the screen stops [animator] when it closes.
 */
class AnimatorHolder(val owner: ContainerOwner, val animator: ValueAnimator)
