/*
 * Sends one start-service intent per cached server to V2RayTestService. Each intent names the
 * server by its guid under "content", along with a fixed "key" extra.
 */
package home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.selrabex.jimbo2023.app.ui.home.MainViewModel
import com.selrabex.jimbo2023.app.v2ray.dto.ServersCache
import com.selrabex.jimbo2023.app.v2ray.service.V2RayTestService

fun requestDelayTests(allServers: List<ServersCache>, viewModel: MainViewModel) {
    allServers.forEach {
        val context: Context = viewModel.getApplication()
        // Ask the test service to measure this server's delay
        try {
            val intent = Intent()
            intent.component = ComponentName(context, V2RayTestService::class.java)
            intent.putExtra("key", 7)
            intent.putExtra("content", it.guid)
            context.startService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
