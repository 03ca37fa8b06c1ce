/*
 * Maps content and document URIs to file-system paths and saves bitmaps as JPEG through
 * MediaStore. Path lookup branches on the URI's document authority or scheme and mostly ends in
 * queryDataColumn, which reads the "_data" column of the first matching row. Any path method can
 * return null when no path is found. Saving inserts a MediaStore row under Pictures, writes the
 * JPEG into it and deletes the row again if the write fails. insertImageToMediaStore reports that
 * failure as a null Uri, while saveBitmapToPictures reports it as an IOException.
 */
package com.alvirix.qr.code.scanner.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.io.IOException

object ImageStorage
{
    val instance: ImageStorage
        get() = this

    // Public and mutable. shareFolderRelativePath is computed from it once, when the object
    // initialises, so a later change to folderName does not move shared images.
    var folderName = "QRCodeScanner"

     private var shareFolderRelativePath = "$folderName/share"

    fun queryDataColumn(
        context: Context, uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String?
    {
        var r: String? = null
        val projection = arrayOf("_data")
        var cursor: Cursor? = null
        try
        {
            // Any failure is swallowed and yields null, whether a null uri, a missing column or
            // denied access. The cursor is closed in every case.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst())
            {
                val columnIndex = cursor.getColumnIndexOrThrow("_data")
                r = cursor.getString(columnIndex)
            }
        }
        catch (ignored: Exception) {
        }
        finally
        {
            cursor?.close()
        }
        return r
    }

    fun getFilePathFromUri(context: Context, uri: Uri): String?
    {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri))
        {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri))
            {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true))
                {
                    // Ids on the primary volume map onto the external storage root, so
                    // "primary:DCIM/a.jpg" gives "<external storage>/DCIM/a.jpg". Other volumes
                    // fall through to the final null.
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            }
            else if (isDownloadsDocument(uri))
            {
                val id = DocumentsContract.getDocumentId(uri)
                try
                {
                    // A numeric id becomes a public-downloads content URI. A non-numeric id such
                    // as "raw:/storage/x.pdf" makes Long.valueOf throw, and the catch below then
                    // returns the part after "raw:".
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)!!)
                    val permissionCheck = context.checkCallingOrSelfUriPermission(contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // Without read permission on that URI, the display name is tried first and
                    // assumed to sit in the Download folder of the external storage root.
                    return if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                    {
                        val displayName = queryDisplayName(context, uri)
                        if (displayName != null)
                        {
                            return Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName
                        }
                        else if (id.startsWith("raw:"))
                        {
                            val path = id.replaceFirst("raw:".toRegex(), "")
                            if (File(path).exists())
                            {
                                return path
                            }
                        }
                        // With no display name, the "_data" column of the downloads URI is the
                        // last attempt.
                        queryDataColumn(context, contentUri, null, null)
                    }
                    else
                    {
                        queryDataColumn(context, contentUri, null, null)
                    }
                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                    // Exceptions reaching here include those from queryDisplayName, which catches
                    // nothing. A numeric id then gets one more "_data" query, and an empty id
                    // returns null.
                    if (!TextUtils.isEmpty(id))
                    {
                        return if (id.startsWith("raw:"))
                        {
                            id.replaceFirst("raw:".toRegex(), "")
                        }
                        else
                        {
                            try
                            {
                                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)!!)
                                return queryDataColumn(context, contentUri, null, null)
                            }
                            catch (e: NumberFormatException)
                            {
                                e.printStackTrace()
                            }
                            null
                        }
                    }
                    return null
                }
            }
            else if (isMediaDocument(uri))
            {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                // Media ids have the form "type:rowId"; for example, "image:42" becomes a query on
                // the images table for _id 42. Types other than image, video and audio return
                // null.
                val type = split[0]
                val contentUri: Uri?
                contentUri = if ("image" == type)
                {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                else if ("video" == type)
                {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                else if ("audio" == type)
                {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                else
                {
                    return null
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return queryDataColumn(context, contentUri!!, selection, selectionArgs)
            }
        }
        else if ("content".equals(uri.scheme, ignoreCase = true))
        {
            // For the authority matched by isGooglePhotosUri the last path segment is returned as
            // it is. Other content URIs go through the "_data" column.
            return if (isGooglePhotosUri(uri)) uri.lastPathSegment
            else queryDataColumn(context, uri, null, null)
        }
        else if ("file".equals(uri.scheme, ignoreCase = true))
        {
            // file: URIs already carry their path.
            return uri.path
        }
        return null
    }

    fun queryDisplayName(context: Context, uri: Uri): String?
    {
        val projection1 = arrayOf("_display_name")
        var cursor: Cursor? = null
        try
        {
            // Unlike queryDataColumn, this lets exceptions from the query reach the caller, though
            // the cursor is still closed.
            cursor = context.contentResolver.query(uri, projection1, null, null, null)
            if (cursor != null && cursor.moveToFirst())
            {
                val columnIndex: Int = cursor.getColumnIndexOrThrow("_display_name")
                val displayName: String? = cursor.getString(columnIndex)
                return displayName
            }
        }
        finally
        {
            cursor?.close()
        }
        return null
    }

    fun insertImage(context: Context, bitmap: Bitmap, fileName: String): Uri?
    {
        return insertImageToMediaStore(context, bitmap, fileName)
    }

    fun imageExists (fileName: String): Boolean
    {
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Slashes are stripped so the name cannot form subfolders: "a/b" checks for "ab.jpeg" in
        // Pictures/<folderName>.
        val fName = fileName.replace("/".toRegex(), "")
        val storePath = File(directory, folderName)
        if (!storePath.exists())
        {
            // Creates that folder when it is missing, even though the method only checks for a
            // file.
            storePath.mkdirs()
        }
        val file = File(storePath.path, "$fName.jpeg")
        return file.exists()
    }

    fun isDownloadsDocument(uri: Uri): Boolean
    {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isGooglePhotosUri(uri: Uri): Boolean
    {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    fun isExternalStorageDocument(uri: Uri): Boolean
    {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean
    {
        return "com.android.providers.media.documents" == uri.authority
    }

    // Writes into Pictures/<folderName>/share. RELATIVE_PATH needs API 29 or later. Returns the
    // new row's Uri, or null when the insert or the write failed.
    fun insertImageToMediaStore(context: Context, bitmap: Bitmap, fileName: String): Uri?
    {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.jpeg")
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // With the default folderName this is "Pictures/QRCodeScanner/share".
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + shareFolderRelativePath)

        val uri: Uri? = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        try {
            // A failed insert leaves uri null, so the !! throws and the catch returns null.
            // openOutputStream may also return null, which then fails on the close below.
            val outputStream = context.contentResolver.openOutputStream(uri!!)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
            if (uri != null) context.contentResolver.delete(uri, null, null)
            return null
        }
        return uri
    }

    // The nullable overload below has the same JVM signature as this one, hence its @JvmName.
    // Failures arrive as the IOException declared here.
    @Throws(IOException::class)
    fun saveImage(context: Context, bitmap: Bitmap, fileName: String)
    {
        return saveBitmapToPictures(context, bitmap, fileName)
    }

    // For a bitmap read from LiveData: null throws a NullPointerException.
    @JvmName("saveNullableImage")
    fun saveImage(context: Context, bitmap: Bitmap?, fileName: String)
    {
        return saveImage(context, bitmap!!, fileName)
    }

    // Same as insertImageToMediaStore but writes to Pictures/<folderName>. Write failures remove
    // the row and are thrown as IOException.
    fun saveBitmapToPictures(context: Context, bitmap: Bitmap, fileName: String)
    {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.jpeg")
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // With the default folderName the file goes to "Pictures/QRCodeScanner", one level above
        // the share folder.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName)

        val uri: Uri? = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        try {
            val outputStream = context.contentResolver.openOutputStream(uri!!)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
            if (uri != null) context.contentResolver.delete(uri, null, null)
            // The original exception is kept as the cause.
            throw IOException(e)
        }
    }
}
