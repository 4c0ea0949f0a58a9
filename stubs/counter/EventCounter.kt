// Stand-in for a library's event-count hook: increment() is called once per event; CallbackAdapter counts it in an AtomicLong.
package counter

/** Called once per event to be counted. */
interface EventCounter {
    fun increment()
}
