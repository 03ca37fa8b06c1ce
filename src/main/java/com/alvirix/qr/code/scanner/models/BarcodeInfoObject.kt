/*
 * Mutable title and content pair; the constructor always overwrites both empty defaults.
 */
package com.alvirix.qr.code.scanner.models

class BarcodeInfoObject {
    var title: String = ""
    var content: String = ""

    public constructor(_title: String, _content: String) {
        content = _content
        title = _title
    }
}
