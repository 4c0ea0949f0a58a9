// Stand-in for a data store's corruption handler (n1.d_2): d(e) gives the data that replaces a corrupt file.
package n1

import androidx.datastore.core.CorruptionException

/** Answers the data to write in place of the corrupt data that e reports. */
interface d_2 {
    fun d(e: CorruptionException): Any?
}
