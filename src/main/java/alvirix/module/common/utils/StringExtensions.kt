/*
 * Uppercases every lowercase letter that begins a word, e.g. "qr code" becomes "QR Code"?
 */
package alvirix.module.common.utils

import java.util.Locale

fun String.capitaliseEachWord(): String {
    return replace("\\b\\p{Ll}".toRegex()) {
        it.value.uppercase(Locale.ROOT)
    } }
