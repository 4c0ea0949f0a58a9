package app.network

import app.model.RemoteConfigResponse
import com.google.gson.JsonObject
import model.ServerLocation
import model.SplashResponse
import network.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's backend. Requests go to the built-in host; HostRouteInterceptor sends them to BASE_URL. */
interface ApiService {

    @POST("api/advertise")
    suspend fun sendAdvertiseInfo(): ApiResponse

    @GET("api/config")
    suspend fun getConfig(): SplashResponse

    @GET("api/ad-config")
    suspend fun getAdConfig(): SplashResponse.Ads

    @POST("api/device")
    suspend fun registerDevice(@Body payload: JsonObject): JsonObject

    @GET("api/remote-config")
    suspend fun getRemoteConfig(): RemoteConfigResponse

    @POST("api/fcm-token")
    suspend fun sendFcmToken(@Body payload: JsonObject): JsonObject

    /** The locations and their servers that the main screen lists. */
    @GET("api/servers")
    suspend fun getServers(): List<ServerLocation>
}
