// Stand-in for Cloud Firestore (FirebaseFirestore): documents are stored on this device, one JSON
// file per document at <filesDir>/firestore/<collection>/<document id>.json.
package com.google.firebase.firestore

import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseFirestore private constructor(private val app: FirebaseApp) {

    internal val rootDir = File(app.applicationContext.filesDir, "firestore")

    fun collection(collectionPath: String): CollectionReference {
        return CollectionReference(this, checkSegment(collectionPath, "collection"))
    }

    companion object {
        @Volatile
        private var instance: FirebaseFirestore? = null

        /** The instance of the default FirebaseApp (a new one when the app changed). */
        @JvmStatic
        fun getInstance(): FirebaseFirestore {
            val app = FirebaseApp.getInstance()
            synchronized(this) {
                instance?.let { if (it.app === app) return it }
                return FirebaseFirestore(app).also { instance = it }
            }
        }

        /** One path segment: not empty, no "/", not "." or "..", so a name stays inside its folder. */
        internal fun checkSegment(segment: String, what: String): String {
            require(segment.isNotEmpty() && !segment.contains('/') && segment != "." && segment != "..") {
                "Invalid $what path: \"$segment\""
            }
            return segment
        }
    }
}
