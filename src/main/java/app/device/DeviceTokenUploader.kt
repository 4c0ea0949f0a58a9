/*
 * Sends the push token with the stored unique device id; the request runs inside
 * uploadDeviceToken, and its result comes back as a one-value Flow.
 */
package app.device

import app.network.ApiService
import com.google.gson.JsonObject
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class DeviceTokenUploader(
    val api: ApiService
) {
    suspend fun uploadDeviceToken(fcmToken: String?): Flow<Any?> {
        val payload = JsonObject().apply {
            addProperty("uniqueDeviceId", AppPreferences.Key.UNIQUE_DEVICE_ID.getString())
            // Gson adds a null token as a JSON null rather than leaving the field out.
            addProperty("fcmToken", fcmToken)
        }
        return flowOf(api.sendFcmToken(payload))
    }
}
