package files

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * What the content resolver tells of a picked file: its display name, size in bytes (0 when
 * unknown) and MIME type ("" when unknown).
 */
class FileInfo(val name: String, val size: Long, val mimeType: String) {

    companion object {
        fun from(context: Context, uri: Uri): FileInfo {
            val resolver = context.contentResolver
            var name = uri.lastPathSegment ?: ""
            var size = 0L
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex)
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
                }
            }
            return FileInfo(name, size, resolver.getType(uri) ?: "")
        }
    }
}
