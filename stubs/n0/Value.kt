// Stand-in for a library's optional value (n0.b_2): CallbackAdapter.isEmpty() tells only whether one is held.
package n0

/** A held value; its presence alone is tested. */
class b_2
