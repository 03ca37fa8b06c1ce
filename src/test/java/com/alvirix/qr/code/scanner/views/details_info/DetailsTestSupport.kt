package com.alvirix.qr.code.scanner.views.details_info

import com.alvirix.qr.code.scanner.testutil.Screens
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** Opens the details screens the way the scanner and the history do, and drives their views. */
object DetailsTestSupport {
    /** A stored code with an image, as the history hands it over (created unless [source] is 0). */
    fun code(type: String, raw: String, format: Int = 11, source: Int = 1) = BarcodeEntity().apply {
        id = "id-$type-${raw.hashCode()}"
        rawData = raw
        barcodeTitle = raw
        qrCodeType = type
        barcodeFormat = format
        sourceCreated = source
        timeCreated = 1_700_000_000_000L
        timeModified = timeCreated
        imageBytesArray = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
    }

    fun <T : Activity> open(cls: Class<T>, code: BarcodeEntity, scannedJustNow: Boolean? = null): T {
        val intent = Intent(ApplicationProvider.getApplicationContext(), cls)
            .putExtra("intent_extras_base_qr_code", code)
        if (scannedJustNow != null) intent.putExtra("intent_extras_scanned", scannedJustNow)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A tracked click: the click listeners drop a tap within 300 ms (wall clock) of the last one. */
    fun tap(view: View) {
        Screens.resetClickGuard()
        view.performClick()
        idle()
    }

    fun Activity.tap(id: Int) = tap(findViewById<View>(id))

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Waits for work that comes back from another thread (the lookup server) to the main looper. */
    fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (System.nanoTime() < end) {
            idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        idle()
        return condition()
    }
}

/** A contacts provider that keeps the rows the screen inserts through applyBatch. */
class RecordingContactsProvider : ContentProvider() {
    val rows = mutableListOf<Pair<Uri, ContentValues>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += uri to ContentValues(values)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}
