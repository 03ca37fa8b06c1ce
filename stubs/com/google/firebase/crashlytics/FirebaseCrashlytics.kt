// Stand-in for Firebase Crashlytics (FirebaseCrashlytics): breadcrumb logs and recorded exceptions
// are written to logcat under the tag "FirebaseCrashlytics"; nothing is sent anywhere.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    @Volatile
    private var collectionEnabled = true

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        Log.i(TAG, "Crashlytics collection ${if (enabled) "enabled" else "disabled"}")
    }

    fun log(message: String) {
        if (!collectionEnabled) return
        Log.d(TAG, message)
    }

    /** Writes the throwable with its stack trace, as a non-fatal report would carry it. */
    fun recordException(throwable: Throwable) {
        if (!collectionEnabled) return
        Log.w(TAG, "Non-fatal exception recorded", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"

        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
