/*
 * URI and title on a BarcodeEntity subtype, both starting empty.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrUrl : BarcodeEntity() {
    var uri: String = ""
    var title: String = ""
}
