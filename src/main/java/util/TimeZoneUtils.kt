/*
 * Reads the JVM default time zone's id anew on each call.
 */
package util

import java.util.TimeZone

object TimeZoneUtils {

    fun currentTimeZoneId(): String = TimeZone.getDefault().id
}
