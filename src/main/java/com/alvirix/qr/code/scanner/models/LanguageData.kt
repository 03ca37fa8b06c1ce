/*
 * Immutable language code and name pair; note that the constructor takes the code first.
 */
package com.alvirix.qr.code.scanner.models

class LanguageData {
    val languageName: String
    val languageCode: String

    constructor(languageCode: String, languageName: String) {
        this.languageCode = languageCode
        this.languageName = languageName
    }
}
