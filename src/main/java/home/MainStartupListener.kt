/*
 * Receives two asynchronous results for MainActivity: an activity result and the FCM registration
 * token fetch. An OK activity result starts the V2Ray service. Any other result, or an exception
 * while starting the service, calls onDisconnected. A fetched token is saved in preferences and
 * then sent from the activity's lifecycle coroutine scope.
 */
package home

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.app.v2ray.service.V2RayServiceManager
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences
import kotlinx.coroutines.launch
import util.AppLog

class MainStartupListener(val activity: MainActivity) : OnCompleteListener<String>, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        result.apply {
            if (resultCode == Activity.RESULT_OK) {
                activity.apply {
                    try {
                        V2RayServiceManager.startV2Ray(this, false)
                    } catch (e: Exception) {
                        AppLog.logError(logTag, "startV2Ray", e, "")
                        onDisconnected()
                    }
                }
            } else {
                // Any result code other than OK, such as the user cancelling, returns the activity
                // to the disconnected state.
                activity.onDisconnected()
            }
        }
    }
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Log.w(activity.logTag, "Fetching FCM registration token failed", task.exception)
        } else {
            val token = task.result as String
            // The token is stored before it is sent, so it is kept even if sendFcmTokenCoroutine
            // fails or the scope is cancelled along with the activity.
            AppPreferences.Key.FCM_TOKEN.setString(token)
            activity.lifecycleScope.launch {
                sendFcmTokenCoroutine(activity, task, token)
            }
        }
    }
}
