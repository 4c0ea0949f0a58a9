package com.selrabex.jimbo2023.app.ui.servers

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.DialogClickListener
import appstate.AnalyticsProvider
import com.selrabex.jimbo2023.R
import events.ServerSelectedEvent
import events.ServerSelectedEventSubject
import model.ServerLocation
import update.UpdateDialogBinding

/**
 * The server list: one row per server of each location. A tap publishes the choice and closes the
 * list. While the server forces an update to a newer version, the update dialog covers the list.
 */
class ServerActivity : AppCompatActivity() {

    val logTag = "ServerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server)
        val rows = locations.flatMap { location -> location.servers.indices.map { ServerSelectedEvent(location, it) } }
        val list = findViewById<RecyclerView>(R.id.rvServers)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_server, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = rows[position]
                holder.itemView.findViewById<TextView>(R.id.tvLocation).text = row.location.name
                holder.itemView.findViewById<TextView>(R.id.tvServer).text = row.location.servers[row.serverIndex].name
                holder.itemView.setOnClickListener { choose(row) }
            }

            override fun getItemCount() = rows.size
        }
        if ("99.0".toFloat() < AnalyticsProvider.getCurrentVersion() && AnalyticsProvider.getFlagValue() == true) {
            showInvalidUpdateDialog()
        }
    }

    /** Its button (DialogClickListener kind 1) opens the store and closes the list. */
    private fun showInvalidUpdateDialog() {
        val dialog = Dialog(this)
        val binding = UpdateDialogBinding.inflate(dialog.layoutInflater)
        binding.btnUpdate.setOnClickListener(DialogClickListener(dialog, this, 1))
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun choose(row: ServerSelectedEvent) {
        ServerSelectedEventSubject.subject.onNext(row)
        finish()
    }

    companion object {
        /** The last server list the main screen loaded. */
        var locations: List<ServerLocation> = emptyList()
    }
}
