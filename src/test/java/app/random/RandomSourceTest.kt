/*
 * Checks that both random sources keep every draw inside a half-open range and reject an empty or
 * reversed range with IllegalArgumentException.
 */
package app.random

import app.random.base.RandomPool
import app.random.threadlocal.ThreadLocalRandomSource
import org.junit.Assert.*
import org.junit.Test

class RandomSourceTest {
    @Test
    fun numbersStayInRangeAndBadRangesThrow() {
        for (source in listOf(RandomPool(), ThreadLocalRandomSource())) {
            // The upper bound is exclusive, so nextInt(3, 5) may only give 3 or 4.
            repeat(50) {
                assertTrue(source.nextInt(3, 5) in 3 until 5)
                assertTrue(source.nextLong(10, 12) in 10L until 12L)
            }
            assertThrows(IllegalArgumentException::class.java) { source.nextLong(5, 5) }
            assertThrows(IllegalArgumentException::class.java) { source.nextInt(2, 1) }
        }
    }
}
