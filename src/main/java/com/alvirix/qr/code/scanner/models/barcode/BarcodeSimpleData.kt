/*
 * Single raw content string on a BarcodeEntity subtype, empty by default.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeSimpleData : BarcodeEntity() {
    var content: String = ""
}
