// Stand-in for Firebase Analytics' FirebaseAnalytics: logEvent keeps each event in memory (FirebaseAnalytics.events, for tests) and writes it to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        events.add(Event(name, params?.let { Bundle(it) }))
        Log.i(TAG, "event $name ${params?.keySet()?.associateWith { params.get(it) } ?: "{}"}")
    }

    /** One logged event: its name and a copy of its parameters. */
    data class Event(val name: String, val params: Bundle?)

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        /** Every event logged in this process, oldest first. Tests read (and may clear) it. */
        @JvmStatic
        val events: MutableList<Event> = CopyOnWriteArrayList()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
