/*
 * Pairs a server guid with its measured test delay in milliseconds.
 */
package home

data class ServerDelay(var guid: String, var testDelayMillis: Long)
