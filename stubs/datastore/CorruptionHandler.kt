// Stand-in for the data store's internal corruption handler: handleCorruption(e) gives the data that replaces a corrupt file.
package datastore

import androidx.datastore.core.CorruptionException

/** Answers the data to write in place of the corrupt data that e reports. */
interface CorruptionHandler {
    fun handleCorruption(e: CorruptionException): Any?
}
