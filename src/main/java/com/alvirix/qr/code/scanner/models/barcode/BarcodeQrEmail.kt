/*
 * Email fields on a BarcodeEntity subtype; recipient lists are single strings, each defaulting to
 * empty.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrEmail : BarcodeEntity() {
    var tos: String = ""
    var subject: String = ""
    var body: String = ""
    var ccs: String = ""
    var bccs: String = ""
}
