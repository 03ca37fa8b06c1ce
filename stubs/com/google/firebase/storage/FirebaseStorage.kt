// Stand-in for Cloud Storage for Firebase (FirebaseStorage): objects are stored on this device as
// plain files under <filesDir>/storage/<path>.
package com.google.firebase.storage

import android.content.Context
import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseStorage private constructor(private val app: FirebaseApp) {

    internal val context: Context = app.applicationContext

    internal val rootDir = File(context.filesDir, "storage")

    /** A reference to the object at this path ("a/b.png"); empty segments are ignored. */
    fun getReference(location: String): StorageReference {
        val segments = location.split('/').filter { it.isNotEmpty() }
        require(segments.none { it == "." || it == ".." }) { "Invalid storage path: \"$location\"" }
        return StorageReference(this, segments.joinToString("/"))
    }

    companion object {
        @Volatile
        private var instance: FirebaseStorage? = null

        /** The instance of the default FirebaseApp (a new one when the app changed). */
        @JvmStatic
        fun getInstance(): FirebaseStorage {
            val app = FirebaseApp.getInstance()
            synchronized(this) {
                instance?.let { if (it.app === app) return it }
                return FirebaseStorage(app).also { instance = it }
            }
        }
    }
}
