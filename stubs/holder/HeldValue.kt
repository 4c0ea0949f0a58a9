// Stand-in for a library's optional value: CallbackAdapter.isEmpty() tells only whether one is held.
package holder

/** A held value; its presence alone is tested. */
class HeldValue
