package com.alvirix.qr.code.scanner.models.barcode.result_parser

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.result.GeoResultParser

/**
 * Checks a `geo:` URI with ZXing's own geo parser, so a location code is only made from text that
 * a scanner reads back as a location (coordinates in range, a one-line query).
 */
object ModdedGeoResultParser {

    fun checkValidData(geoUri: String): Boolean {
        return GeoResultParser().parse(Result(geoUri, null, null, BarcodeFormat.QR_CODE)) != null
    }
}
