/*
 * Serves RandomSource from the calling thread's ThreadLocalRandom, so each thread draws from its
 * own generator and none is shared.
 */
package app.random.threadlocal

import app.random.base.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override val random: Random
        get() = ThreadLocalRandom.current()

    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
}
