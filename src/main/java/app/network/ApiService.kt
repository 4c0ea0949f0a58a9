package app.network

import model.SplashResponse
import network.ApiResponse
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's backend. Requests go to the built-in host; HostRouteInterceptor sends them to BASE_URL. */
interface ApiService {

    @POST("api/advertise")
    suspend fun sendAdvertiseInfo(): ApiResponse

    @GET("api/config")
    suspend fun getConfig(): SplashResponse
}
