package home

import com.selrabex.jimbo2023.app.ui.home.MainActivity

suspend fun serverLookupCoroutine(
    activity: MainActivity,
    it: String?,
): Any {
    // A null it throws NullPointerException here, before anything is sent.
    return activity.viewModel().fcmTokenUseCase.repository.dataSource.uploadDeviceToken(it!!)
}
