// Stand-in for Firebase Messaging's FirebaseMessaging: getInstance().token is a completed Task<String> holding a random token made once per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() {
            val source = TaskCompletionSource<String>()
            source.setResult(installToken)
            return source.task
        }

    companion object {
        private val instance = FirebaseMessaging()
        private val installToken: String by lazy { "standin-fcm-" + UUID.randomUUID().toString() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
