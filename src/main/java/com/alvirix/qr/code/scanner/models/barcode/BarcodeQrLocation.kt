/*
 * Location on a BarcodeEntity subtype; latitude and longitude start as NaN, unlike altitude, which
 * starts at zero.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrLocation : BarcodeEntity() {

    var latitude: Double = Double.NaN
    var longitude: Double = Double.NaN
    var altitude: Double = 0.0
    var query: String = ""
}
