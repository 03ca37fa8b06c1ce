/*
 * Message subject, body and recipient numbers on a BarcodeEntity subtype, all empty by default.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrMessage : BarcodeEntity() {

    var subject: String = ""
    var body: String = ""
    var numbers: String = ""

}
