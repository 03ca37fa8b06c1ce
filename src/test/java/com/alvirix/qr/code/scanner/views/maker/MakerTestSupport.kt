/*
 * Shared helpers for the maker tests. open builds a screen with an intent carrying optional extras
 * and runs it to resumed. type and textOf set and read a TextView by id, and done presses Done and
 * returns what was written. createdRows reads created rows through SQL so the image column is
 * never loaded, and createdCode builds a created row ready to insert for edit tests.
 * FakeContactsProvider answers every query with one fixed phone row.
 */
package com.alvirix.qr.code.scanner.views.maker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.views.maker.activities.ActivityMakeBarcodeBasic
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts screens as the maker tab does, fills them and reads what they saved. */
object MakerTestSupport {
    val context: android.app.Application get() = ApplicationProvider.getApplicationContext()

    /**
     * The extras lambda runs on the new Intent, so callers add putExtra calls to it. setup drives
     * create, start and resume before the activity is returned.
     */
    fun <T : Activity> open(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(context, cls).apply(extras)).setup().get()

    fun Activity.type(id: Int, text: String) {
        // setText sets the field directly, without key events or focus changes.
        findViewById<TextView>(id).setText(text)
    }

    fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Runs the tasks already due on the main looper, without moving its clock forward.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Presses Done on the bar and returns the created rows. */
    fun ActivityMakeBarcodeBasic.done(): List<BarcodeEntity> {
        // idle runs what the click posted to the main looper before the rows are read.
        onDoneClicked()
        idle()
        return createdRows()
    }

    /**
     * The created rows without their image, which can be larger than one cursor window holds
     * (the image itself is the codes area's subject).
     */
    fun createdRows(): List<BarcodeEntity> {
        val db = RoomDatabase.getDatabase(context).openHelper.readableDatabase
        // Only rows with source_created = 1 are selected, so scanned rows in the same table are
        // not counted.
        db.query("SELECT id, raw_data, qr_code_type, barcode_format, source_created FROM barcode_entity WHERE source_created = 1").use { c ->
            return List(c.count) {
                // The cursor starts before the first row, and each moveToNext advances it by one,
                // so List(c.count) reads rows 0 through count − 1 in order. use closes the cursor
                // even when reading throws.
                c.moveToNext()
                BarcodeEntity().apply {
                    id = c.getString(0); rawData = c.getString(1); qrCodeType = c.getString(2)
                    barcodeFormat = c.getInt(3); sourceCreated = c.getInt(4)
                }
            }
        }
    }

    /**
     * Times fixed at 1 and a one-byte image keep the row small. barcodeTitle repeats the raw text.
     */
    fun createdCode(id: String, raw: String, type: String) = BarcodeEntity().apply {
        this.id = id; rawData = raw; qrCodeType = type; barcodeTitle = raw
        barcodeFormat = 11; sourceCreated = 1; timeCreated = 1L; timeModified = 1L
        imageBytesArray = byteArrayOf(1)
    }
}

/** The contacts provider a picked phone row is read from. */
class FakeContactsProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * uri, projection and selection are ignored: every query gets one row with only the NUMBER
     * column, set to 555-0100.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("555-0100")) }
    /**
     * Writes change nothing: insert returns null, and delete and update report zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
