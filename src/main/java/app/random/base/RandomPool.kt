/*
 * Each read of random casts the object that pool.get() returns to Random.
 */
package app.random.base

import pool.ObjectPool
import java.util.Random

class RandomPool : RandomSource() {
    val pool = ObjectPool(4)

    override val random: Random
        get() = pool.get() as Random
}
