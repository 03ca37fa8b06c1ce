/*
 * Phone number, title and tel URI on a BarcodeEntity subtype, each empty by default.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrTelephone : BarcodeEntity() {
    var number: String = ""
    var title: String = ""
    var telURI: String = ""
}
