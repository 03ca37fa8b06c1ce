// Stand-in for a Cloud Storage object reference (StorageReference): putFile copies the content into
// the object's file under <filesDir>/storage; downloadUrl is that file's Uri once it exists.
package com.google.firebase.storage

import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class StorageReference internal constructor(
    private val storage: FirebaseStorage,
    private val path: String
) {

    private val file: File
        get() = File(storage.rootDir, path)

    /**
     * Copies the content behind the Uri (content:, file: or android.resource:) into this object.
     * The copy is done before this returns; the task's result is the number of bytes stored, and
     * its listeners run on the main thread.
     */
    fun putFile(uri: Uri): Task<Long> {
        return try {
            require(path.isNotEmpty()) { "Cannot upload to the root reference" }
            val target = file
            val dir = target.parentFile!!
            if (!dir.isDirectory && !dir.mkdirs()) {
                throw IOException("Cannot create $dir")
            }
            val temp = File(dir, "${target.name}.part")
            val input = storage.context.contentResolver.openInputStream(uri)
                ?: throw FileNotFoundException("No content at $uri")
            val size = input.use { source -> temp.outputStream().use { source.copyTo(it) } }
            if (!temp.renameTo(target)) {
                temp.delete()
                throw IOException("Cannot write $target")
            }
            Log.d(TAG, "Uploaded $uri to $path ($size bytes)")
            Tasks.forResult(size)
        } catch (e: Exception) {
            Log.w(TAG, "Upload of $uri to $path failed", e)
            Tasks.forException(e)
        }
    }

    /** The stored object's file Uri; fails while nothing has been uploaded at this path. */
    val downloadUrl: Task<Uri>
        get() {
            val target = file
            return if (path.isNotEmpty() && target.isFile) {
                Tasks.forResult(Uri.fromFile(target))
            } else {
                Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
            }
        }

    private companion object {
        const val TAG = "FirebaseStorage"
    }
}
