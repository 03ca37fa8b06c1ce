/*
 * Free text and a language string on a BarcodeEntity subtype.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrText : BarcodeEntity() {
    var text: String = ""
    var language: String = ""
}
