// Stand-in for Firebase Cloud Messaging (FirebaseMessaging): the registration token is a random
// UUID made once per install and kept in SharedPreferences; no server is contacted.
package com.google.firebase.messaging

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor(private val app: FirebaseApp) {

    private val context: Context = app.applicationContext

    /** Completes with this install's token, making and storing it on first use. */
    val token: Task<String>
        get() = Tasks.forResult(getOrCreateToken())

    private fun getOrCreateToken(): String {
        synchronized(this) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.getString(KEY_TOKEN, null)?.let { return it }
            val token = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_TOKEN, token).commit()
            Log.d(TAG, "New registration token made for this install")
            return token
        }
    }

    companion object {
        private const val TAG = "FirebaseMessaging"
        private const val PREFS_NAME = "com.google.firebase.messaging"
        private const val KEY_TOKEN = "token"

        @Volatile
        private var instance: FirebaseMessaging? = null

        /** The instance behind Firebase.messaging, of the default FirebaseApp (a new one when the app changed). */
        internal fun defaultInstance(): FirebaseMessaging {
            val app = FirebaseApp.getInstance()
            synchronized(this) {
                instance?.let { if (it.app === app) return it }
                return FirebaseMessaging(app).also { instance = it }
            }
        }
    }
}
