/*
 * Checks that ThrowableSuppression.addSuppressedMethod, when invoked reflectively, adds exactly
 * one suppressed throwable.
 */
package compat

import org.junit.Assert.assertSame
import org.junit.Test

class ThrowableSuppressionTest {
    @Test
    fun findsAddSuppressed() {
        val error = Exception()
        val suppressed = IllegalStateException()
        // The !! makes the test fail with a NullPointerException when the method was not found.
        ThrowableSuppression.addSuppressedMethod!!.invoke(error, suppressed)
        assertSame(suppressed, error.suppressed.single())
    }
}
