/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection once, when the companion loads, and
 * leaves addSuppressedMethod null if the runtime lacks it.
 */
package compat

import java.lang.reflect.Method

abstract class ThrowableSuppression {

    companion object {

        @JvmField val addSuppressedMethod: Method?

        init {
            addSuppressedMethod = Throwable::class.java.methods
                .find {
                    it.name == "addSuppressed" &&
                        it.parameterTypes.singleOrNull() == Throwable::class.java
                }
        }
    }
}
