// Stand-in for Firebase Analytics (FirebaseAnalytics): writes events and user properties to logcat
// under the tag "FirebaseAnalytics".
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    @Volatile
    private var collectionEnabled = true

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        Log.i(TAG, "Analytics collection ${if (enabled) "enabled" else "disabled"}")
    }

    /**
     * Names must be 1 to 40 letters, digits or underscores, start with a letter and not use a
     * reserved prefix; other names are dropped, as the service drops them.
     */
    fun logEvent(name: String, params: Bundle?) {
        if (!collectionEnabled) return
        if (!isValidName(name, MAX_EVENT_NAME_LENGTH)) {
            Log.w(TAG, "Event dropped, invalid name: $name")
            return
        }
        Log.i(TAG, "Logging event: $name ${describe(params ?: Bundle())}")
    }

    /**
     * Names must be 1 to 24 letters, digits or underscores starting with a letter, and values at
     * most 36 characters; other calls are dropped.
     */
    fun setUserProperty(name: String, value: String?) {
        if (!collectionEnabled) return
        if (!isValidName(name, MAX_USER_PROPERTY_NAME_LENGTH)) {
            Log.w(TAG, "User property dropped, invalid name: $name")
            return
        }
        if (value != null && value.length > MAX_USER_PROPERTY_VALUE_LENGTH) {
            Log.w(TAG, "User property dropped, value too long: $name=$value")
            return
        }
        Log.i(TAG, "Setting user property: $name=$value")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private const val MAX_EVENT_NAME_LENGTH = 40
        private const val MAX_USER_PROPERTY_NAME_LENGTH = 24
        private const val MAX_USER_PROPERTY_VALUE_LENGTH = 36
        private val RESERVED_PREFIXES = listOf("firebase_", "google_", "ga_")

        private val lock = Any()

        @Volatile
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            return instance ?: synchronized(lock) {
                instance ?: FirebaseAnalytics().also { instance = it }
            }
        }

        private fun isValidName(name: String, maxLength: Int): Boolean {
            if (name.isEmpty() || name.length > maxLength) return false
            if (!name[0].isAsciiLetter()) return false
            if (!name.all { it.isAsciiLetter() || it in '0'..'9' || it == '_' }) return false
            return RESERVED_PREFIXES.none { name.startsWith(it) }
        }

        private fun Char.isAsciiLetter() = this in 'a'..'z' || this in 'A'..'Z'

        @Suppress("DEPRECATION")
        private fun describe(params: Bundle): String {
            return params.keySet().sorted().joinToString(", ", "{", "}") { "$it=${params.get(it)}" }
        }
    }
}
