// Stand-in for the profile installer's diagnostics callback (y0.e_2): e(code, data) reports an install result, k() a diagnostic.
package y0

import java.io.Serializable

/** e(code, data): the result code of a profile install (data: its error, if any); k(): a diagnostic. */
interface e_2 {
    fun e(code: Int, data: Serializable?)
    fun k()
}
