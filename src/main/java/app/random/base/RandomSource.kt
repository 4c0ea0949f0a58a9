package app.random.base

import java.util.Random

/**
 * A kotlin Random over a java.util.Random that each subclass supplies (read again on every call).
 * Ranged calls take until as exclusive and throw IllegalArgumentException for an empty range.
 */
abstract class RandomSource : kotlin.random.Random() {
    abstract val random: Random

    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else random.nextInt() ushr (32 - bitCount)
}
