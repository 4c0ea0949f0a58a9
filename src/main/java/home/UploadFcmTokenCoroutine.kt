package home

import com.selrabex.jimbo2023.app.ui.home.MainActivity

suspend fun uploadFcmTokenCoroutine(
    activity: MainActivity,
    token: String?,
): Any {
    // A null token throws NullPointerException here, before anything is sent.
    return activity.viewModel().fcmTokenUseCase.repository.dataSource.uploadDeviceToken(token!!)
}
