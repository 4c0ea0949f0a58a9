package pool

import java.util.Random

/** One object per thread, made on the thread's first get(); kind 4 is a java.util.Random. */
class ObjectPool(private val kind: Int) : ThreadLocal<Any>() {
    override fun initialValue(): Any = when (kind) {
        4 -> Random()
        else -> throw IllegalArgumentException("no object of kind $kind")
    }
}
