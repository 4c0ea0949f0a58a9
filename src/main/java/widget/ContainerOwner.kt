package widget

import android.view.View

/** Owns a container view that an animation moves; its parent is redrawn on every frame. */
interface ContainerOwner {
    val containerView: View
}
