/*
 * Event details on a BarcodeEntity subtype; text fields start empty, while times, all-day flags
 * and coordinates start at zero or false.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrEvent : BarcodeEntity() {
    var title: String = ""
    var description: String = ""
    var location: String = ""
    var organizer: String = ""
    var start: Long = 0
    var end: Long = 0
    var startAllDay: Boolean = false
    var endAllDay: Boolean = false
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var url = ""
}
