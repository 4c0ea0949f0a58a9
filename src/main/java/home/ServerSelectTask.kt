package home

import com.selrabex.jimbo2023.app.ui.home.MainActivity
import config.ConfigImporter
import events.ServerSelectedEvent

/**
 * Mode 0 (the one the server choice posts): the chosen server is imported into the server list,
 * which MainEventHandler has just emptied, so the VPN service runs it, and the connection starts.
 */
class ServerSelectTask(val mode: Int, val activity: MainActivity, val event: ServerSelectedEvent) : Runnable {
    override fun run() {
        val server = event.location.servers[event.serverIndex]
        ConfigImporter.importConfigs(server.config, "")
        activity.selectedDefaultServer = event.location
        activity.randomServer = null
        activity.selectedServer = server
        activity.prepareConnection()
        activity.connectMode = 0
        activity.connect()
    }
}
