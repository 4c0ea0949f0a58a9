// Stand-in for a library's event-count hook (b0.a_2): h() is called once per event; CallbackAdapter counts it in an AtomicLong.
package b0

/** Called once per event to be counted. */
interface a_2 {
    fun h()
}
