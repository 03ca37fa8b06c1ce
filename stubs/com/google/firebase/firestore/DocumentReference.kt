// Stand-in for a Cloud Firestore document (DocumentReference): set() writes the fields as one JSON
// file; the returned task carries the outcome of the write.
package com.google.firebase.firestore

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import org.json.JSONObject

class DocumentReference internal constructor(
    private val collectionId: String,
    private val id: String,
    private val file: File
) {

    /**
     * Replaces the document's contents with these fields. The file is written before this returns
     * (through a temporary file, so a reader never sees half a document); listeners on the task run
     * on the main thread.
     */
    fun set(data: Map<String, Any>): Task<Void> {
        return try {
            val json = JSONObject(data).toString(2)
            val dir = file.parentFile!!
            if (!dir.isDirectory && !dir.mkdirs()) {
                throw IOException("Cannot create $dir")
            }
            val temp = File(dir, "${file.name}.tmp")
            temp.writeText(json)
            if (!temp.renameTo(file)) {
                temp.delete()
                throw IOException("Cannot write $file")
            }
            Log.d(TAG, "Document $collectionId/$id written (${data.size} fields)")
            Tasks.forResult(null)
        } catch (e: Exception) {
            Log.w(TAG, "Document $collectionId/$id not written", e)
            Tasks.forException(e)
        }
    }

    private companion object {
        const val TAG = "FirebaseFirestore"
    }
}
