/*
 * Decodes PNG bytes into a Bitmap and reads the code in it with ZXing's MultiFormatReader,
 * optionally limited to one format. Any failure gives null rather than an exception.
 * CreatorRecorder is the listener that the creator tests attach to a BarcodeCreator: it keeps the
 * last entity it succeeded with and every error code it reported.
 */
package com.alvirix.qr.code.scanner.testutil

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.history.callback.BarcodeResultListener
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/** Reads a code image back with ZXing, independently of the app's own decoder. */
object CodeReader {
    /**
     * Null bytes, or bytes BitmapFactory cannot decode, give null before any reading is tried.
     */
    fun read(png: ByteArray?, format: BarcodeFormat? = null): Result? =
        png?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.let { read(it, format) }

    fun read(bitmap: Bitmap, format: BarcodeFormat? = null): Result? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // TRY_HARDER makes ZXing search more thoroughly; a given format narrows the search to that
        // format alone.
        val hints = mutableMapOf<DecodeHintType, Any>(DecodeHintType.TRY_HARDER to true)
        if (format != null) hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(format)
        // HybridBinarizer turns the ARGB pixels into black and white before decoding.
        val source = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return try {
            MultiFormatReader().decode(source, hints)
        } catch (e: Exception) {
            null
        }
    }
}

/** Collects what a BarcodeCreator reports, as a maker screen would. */
class CreatorRecorder : BarcodeResultListener {
    /**
     * Every failure is appended, so one input can leave several codes.
     */
    val errors = mutableListOf<String>()
    var result: BarcodeEntity? = null

    /**
     * A later success overwrites an earlier one.
     */
    override fun onSuccess(result: BarcodeEntity) {
        this.result = result
    }

    override fun onFailure(errType: String) {
        errors += errType
    }
}
