/*
 * Resolves a named file under the datastore folder of the app's files directory.
 */
package app.datastore

import android.content.Context
import java.io.File

fun Context.getDataStoreFile(fileName: String) = File(applicationContext.filesDir, "datastore/$fileName")
