/*
 * A read-only content provider for tests. uriOf builds a content URI from a file name, and every
 * call maps that URI's last path segment back to a file in the cache's picked folder. query
 * answers with one row of name and size, getType picks the MIME type from the extension, openFile
 * opens the file for reading, and the write calls change nothing.
 */
package com.alvirix.qr.code.scanner.testutil

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File

/**
 * Serves the files of <cache>/picked as content://com.alvirix.test.files/<name>, as a file
 * picker's provider would: name, size, MIME type by extension, and the bytes.
 */
class TestFileProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "com.alvirix.test.files"

        fun uriOf(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")
    }

    private fun fileOf(uri: Uri) = File(File(context!!.cacheDir, "picked"), uri.lastPathSegment!!)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val file = fileOf(uri)
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            // A missing file still yields a row, with File.length() giving 0.
            addRow(arrayOf<Any>(file.name, file.length()))
        }
    }

    /**
     * The match is case-sensitive: shot.PNG falls through to text/plain.
     */
    override fun getType(uri: Uri): String = when (fileOf(uri).extension) {
        "png" -> "image/png"
        "pdf" -> "application/pdf"
        else -> "text/plain"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
