package com.selrabex.jimbo2023.app.ui.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selrabex.jimbo2023.app.v2ray.dto.ServersCache
import com.selrabex.jimbo2023.data.remote.ConfigUseCase
import com.selrabex.jimbo2023.data.remote.SplashRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import storage.ServerRepository
import javax.inject.Inject

@HiltViewModel
class SplashViewModel @Inject constructor(
    val repository: SplashRepository,
    val configUseCase: ConfigUseCase,
) : ViewModel() {

    /** The stored servers' guids and, filtered by subscription and keyword, their profiles. */
    var serverList: MutableList<String> = ServerRepository.serverList()
    val serversCache = mutableListOf<ServersCache>()
    var subscriptionId = ""
    var keywordFilter = ""

    /** Set to -1 when the server list changed. */
    val updateListAction = MutableLiveData<Int>()
}
