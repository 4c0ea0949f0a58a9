package com.selrabex.jimbo2023.app.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.selrabex.jimbo2023.app.v2ray.dto.ServersCache
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.data.remote.FcmTokenUseCase
import com.selrabex.jimbo2023.data.remote.ServersUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.PingParams

@HiltViewModel
class MainViewModel @Inject constructor(
    application: Application,
    val serversUseCase: ServersUseCase,
    val fcmTokenUseCase: FcmTokenUseCase,
) : AndroidViewModel(application) {

    /** How the connected server is pinged. */
    val pingParams = PingParams()

    /** The stored servers whose delays the last tests measure. */
    val cachedServers = mutableListOf<ServersCache>()

    /** True while the VPN service runs the core. */
    fun runningState(): LiveData<Boolean> = V2RayServiceManager.runningState
}
