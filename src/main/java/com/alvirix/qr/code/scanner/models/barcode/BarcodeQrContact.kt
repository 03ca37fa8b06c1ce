/*
 * Contact details held on a BarcodeEntity subtype; every field starts empty rather than null, so
 * absence means an empty string.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrContact : BarcodeEntity() {

    var name: String = ""
    var fullName = ""
    var firstName = ""
    var lastName = ""
    var company = ""
    var email = ""
    var address = ""
    var job = ""
    var phone = ""
    var website = ""
    var note = ""
    var birthday = ""
}
