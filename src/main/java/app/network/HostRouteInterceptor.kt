/*
 * Points outgoing OkHttp requests at the scheme, host and port of the base URL stored in
 * preferences, while keeping each request's path, query and headers. A request passes through
 * unchanged if it carries the proxy route header, if no parseable base URL is stored, or if it
 * already targets that origin.
 */
package app.network

import android.util.Log
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HostRouteInterceptor : Interceptor {
    val routeHeaderName: String = "X-Route"
        val proxyRouteValue: String = "proxy"

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest: Request = chain.request()
            val routeValue: String? = originalRequest.header(routeHeaderName)

        // equals on a nullable String is false for a missing header, so only an exact "proxy"
        // value bypasses the rewrite.
        if (routeValue.equals(proxyRouteValue)) {

            Log.d("HostChanger", "bypass (route=$routeValue) \u2192 ${originalRequest.url}")
            return chain.proceed(originalRequest)
        }

        // The base URL is read on every request, so a change in preferences applies from the next
        // call on.
        val currentBaseUrl: String = AppPreferences.Key.BASE_URL.getString()
            ?: return chain.proceed(originalRequest)
        val newBaseUrlHttp: okhttp3.HttpUrl =
            currentBaseUrl.toHttpUrlOrNull() ?: return chain.proceed(originalRequest)

        val oldUrl: HttpUrl = originalRequest.url
        if (oldUrl.scheme == newBaseUrlHttp.scheme &&
            oldUrl.host == newBaseUrlHttp.host &&
            oldUrl.port == newBaseUrlHttp.port
        ) {
            return chain.proceed(originalRequest)
        }

            val newUrl: HttpUrl = oldUrl.newBuilder()
            .scheme(newBaseUrlHttp.scheme)
            .host(newBaseUrlHttp.host)
            .port(newBaseUrlHttp.port)
            .build()

            val newRequest: Request = originalRequest
            .newBuilder()
            .url(newUrl)
            .build()

        Log.d("HostChanger", "rewrite ${originalRequest.url}  \u2192  $newUrl")
        return chain.proceed(newRequest)
    }
}
