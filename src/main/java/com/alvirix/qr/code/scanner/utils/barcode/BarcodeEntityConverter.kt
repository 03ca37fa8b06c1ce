package com.alvirix.qr.code.scanner.utils.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.Result

/**
 * Turns what the live scanner reads (a ZXing result, an ML Kit barcode, a link read as text) into
 * a scanned code entity.
 */
object BarcodeEntityConverter {

    fun fromZxingResult(result: Result): BarcodeEntity {
        return BarcodeHelper.createScannedEntity(result.text, BarcodeEncoder.toTypeCode(result.barcodeFormat))
    }

    /** ML Kit reports its format as a FORMAT_* flag; the caller only passes barcodes with a raw value. */
    fun fromBarcode(barcode: Barcode): BarcodeEntity {
        return BarcodeHelper.createScannedEntity(barcode.rawValue ?: "", BarcodeEncoder.fromFormatFlag(barcode.format))
    }

    fun fromText(text: String): BarcodeEntity {
        return BarcodeHelper.createUrlScanEntity(text)
    }
}
