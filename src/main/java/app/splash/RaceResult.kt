/*
 * Pairs a URL with the OkHttp Response received from it.
 */
package app.splash

import okhttp3.Response

data class RaceResult(val url: String, val response: Response)
