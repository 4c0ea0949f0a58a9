package compat

import java.lang.reflect.Method

abstract class ThrowableSuppression {

    companion object {

        @JvmField val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // Null when Throwable has no public addSuppressed(Throwable), so callers must
            // null-check before invoking it.
            addSuppressedMethod = throwableMethods
                .find {
                    it.name == "addSuppressed" &&
                        it.parameterTypes.singleOrNull() == Throwable::class.java
                }

            // The getSuppressed lookup result is not kept.
            throwableMethods.find { it.name == "getSuppressed" }
        }
    }
}
