// Stand-in for Firebase core (FirebaseApp): holds the application context that the other Firebase
// stand-ins (Remote Config, Firestore, Storage, Messaging) work in. No project, no network.
package com.google.firebase

import android.app.Application
import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        @Volatile
        private var defaultApp: FirebaseApp? = null

        /** android.app.ActivityThread.currentApplication(): the process's Application, if any. */
        private val currentApplicationMethod = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication")
        } catch (e: ReflectiveOperationException) {
            null
        }

        /**
         * Keeps the application context and returns the default app.
         */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            val appContext = context.applicationContext ?: context
            synchronized(this) {
                defaultApp?.let { if (it.applicationContext === appContext) return it }
                return FirebaseApp(appContext).also { defaultApp = it }
            }
        }

        /**
         * The default app. The library's start-up provider would have initialized it with the
         * process's Application before any app code runs; no manifest provider is declared here,
         * so that happens on first use instead. The app always follows the running Application
         * (under Robolectric each test has a new one). Outside an app process, before
         * initializeApp, this throws IllegalStateException.
         */
        internal fun getInstance(): FirebaseApp {
            val application = currentApplication()
            synchronized(this) {
                val app = defaultApp
                if (app != null && (application == null || app.applicationContext === application)) {
                    return app
                }
                if (application == null) {
                    throw IllegalStateException(
                        "Default FirebaseApp is not initialized in this process. " +
                                "Make sure to call FirebaseApp.initializeApp(Context) first."
                    )
                }
                return FirebaseApp(application).also { defaultApp = it }
            }
        }

        private fun currentApplication(): Application? {
            return try {
                currentApplicationMethod?.invoke(null) as? Application
            } catch (e: ReflectiveOperationException) {
                null
            }
        }
    }
}
