package com.selrabex.jimbo2023.data.remote

import app.device.DeviceTokenUploader
import app.network.ApiService
import javax.inject.Inject
import model.ServerLocation

/** The backend's server list for the main screen. */
class ServersDataSource @Inject constructor(val apiService: ApiService) {

    suspend fun getServers(): List<ServerLocation> = apiService.getServers()
}

class ServersRepository @Inject constructor(val dataSource: ServersDataSource)

class ServersUseCase @Inject constructor(val repository: ServersRepository)

/** The FCM token's data source is the device token uploader. */
class FcmTokenRepository @Inject constructor(apiService: ApiService) {
    val dataSource = DeviceTokenUploader(apiService)
}

class FcmTokenUseCase @Inject constructor(val repository: FcmTokenRepository)
