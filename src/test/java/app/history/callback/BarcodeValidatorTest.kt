/*
 * Runs one test per row of rules(), each row giving a rule name, the error code it expects and a
 * creator call. The test attaches a CreatorRecorder, runs the call, and requires that no entity
 * was produced and that the expected code is among the codes reported. Because the check is
 * membership, a row still passes when the input also breaks other rules. Each case is named after
 * its rule string.
 */
package app.history.callback

import base.AppContextHolder
import com.alvirix.qr.code.scanner.testutil.CreatorRecorder
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.annotation.Config

/** Each rule of the creators that rejects input, with the error code it reports. */
@RunWith(ParameterizedRobolectricTestRunner::class)
@Config(application = AppContextHolder::class)
class BarcodeValidatorTest(private val rule: String, private val code: String, private val input: BarcodeCreator.() -> Unit) {

    /**
     * Creates a new creator for each row, so no error list carries over between cases.
     */
    @Test
    fun rejectsWithItsErrorCode() {
        val recorder = CreatorRecorder()
        BarcodeCreator().apply { setListener(recorder) }.input()
        // A null result shows the creator never called onSuccess for rejected input.
        assertNull(recorder.result)
        // The failure message lists the rule and every code that was actually reported.
        assertTrue("$rule: ${recorder.errors}", code in recorder.errors)
    }

    /**
     * Some codes are shared between rules. INVALID_URL covers both a bad link and a bad contact
     * website. LONGITUDE_INVALID covers both a non-number and an out-of-range value. The UPC-A and
     * UPC-E checksum rows expect the EAN-13 checksum code.
     */
    companion object {
        /**
         * Packs one case into the Array<Any> the parameterized runner passes to the constructor,
         * in the order rule, code, input.
         */
        private fun rule(rule: String, code: String, input: BarcodeCreator.() -> Unit) = arrayOf(rule, code, input)

        /**
         * Event time for the event rows; the "end before start" row passes an end of T - 1, one
         * millisecond before the start.
         */
        private const val T = 1_767_261_600_000L

        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun rules(): List<Array<Any>> = listOf(
            rule("empty text", "TEXT_INVALID_LENGTH") { createText("  ") },
            rule("text too long for a QR code", "TEXT_INVALID_MAXIMUM_LENGTH") { createText("x".repeat(8000)) },
            rule("empty link", "URL_EMPTY") { createSocialUrl(" ") },
            rule("invalid link", "INVALID_URL") { createUrl("not a link", "QR_URL") },
            rule("invalid e-mail", "EMAIL") { createEmail(listOf("ann@"), "Hi", "") },
            rule("empty phone", "PHONE_EMPTY") { createPhone("") },
            rule("phone too short", "PHONE_TOO_SHORT") { createWhatsapp("1", "12345") },
            rule("phone too long", "PHONE_TOO_LONG") { createViber("1", "+1 234 567 890 123 456") },
            rule("invalid phone", "PHONE") { createMessage("555-0199 ext. 9", "Hi") },
            rule("empty contact name", "FULL_NAME_EMPTY") { createContact(" ", "", "", "", "", "", "", "", false) },
            rule("invalid contact website", "INVALID_URL") { createContact("Ann", "", "", "", "", "", "no link", "", false) },
            rule("contact too big", "TOO_MANY_DATA") { createContact("Ann", "", "", "", "", "", "", "x".repeat(3000), false) },
            rule("empty network name", "ID_WIFI") { createWifi(" ", "secret123", "WPA") },
            rule("empty Wi-Fi password", "PASSWORD_WIFI") { createWifi("Net", "", "WPA") },
            rule("short Wi-Fi password", "PASSWORD_WIFI_INVALID_LENGTH") { createWifi("Net", "short", "WEP") },
            rule("empty event title", "TITLE_EVENT") { createEvent(" ", "", "", T, T, "d", "t", "d", "t") },
            rule("no start date", "BEGIN_EVENT") { createEvent("Launch", "", "", T, T, "", "t", "d", "t") },
            rule("no start time", "BEGIN_TIME") { createEvent("Launch", "", "", T, T, "d", "", "d", "t") },
            rule("no end date", "END_DATE") { createEvent("Launch", "", "", T, T, "d", "t", "", "t") },
            rule("no end time", "END_TIME") { createEvent("Launch", "", "", T, T, "d", "t", "d", "") },
            rule("end before start", "END_TIME_SMALLER_THAN_START_TIME") { createEvent("Launch", "", "", T, T - 1, "d", "t", "d", "t") },
            rule("no latitude", "LATITUDE_LOCATON") { createLocation(" ", "2", "") },
            rule("no longitude", "LONGITUDE_LOCATON") { createLocation("1", "", "") },
            rule("latitude out of range", "LATITUDE_INVALID") { createLocation("95", "2", "") },
            rule("longitude not a number", "LONGITUDE_INVALID") { createLocation("10", "east", "") },
            rule("longitude out of range", "LONGITUDE_INVALID") { createLocation("10", "190", "") },
            rule("query a scanner cannot read", "QUERY_INVALID") { createLocation("10", "20", "line one\nline two") },
            rule("empty barcode", "error_empty_content") { createBarcode("  ", 7) },
            rule("format the maker does not offer", "invalid_format_type") { createBarcode("abc", 11) },
            rule("Aztec character outside its set", "validate_error_special_char") { createBarcode("tab\there", 0) },
            rule("Codabar of one character", "validate_error_codarbar_lenght") { createBarcode("1", 1) },
            rule("Code 39 character it cannot write", "validate_error_special_char") { createBarcode("café", 2) },
            rule("Code 93 character it cannot write", "validate_error_special_char_93") { createBarcode("café", 3) },
            rule("EAN-13 too short", "ean13_lenght_error") { createBarcode("400638133393", 7) },
            rule("EAN-13 checksum", "ean13_checksum_error") { createBarcode("4006381333932", 7) },
            rule("EAN-8 too short", "ean8_lenght_error") { createBarcode("9638507", 6) },
            rule("EAN-8 checksum", "ean8_checksum_error") { createBarcode("96385075", 6) },
            rule("ITF too short", "validate_error_itf_lenght_short") { createBarcode("1234", 8) },
            rule("ITF of odd length", "itf_length_error") { createBarcode("1234567", 8) },
            rule("PDF417 character outside Latin-1", "validate_error_special_char_pdf417") { createBarcode("emoji \uD83D\uDE00", 10) },
            rule("UPC-A too short", "upc_a_invalid_length") { createBarcode("03600029145", 14) },
            rule("UPC-A checksum", "ean13_checksum_error") { createBarcode("036000291453", 14) },
            rule("UPC-E number system", "upc_e_invalid_system_number") { createBarcode("21234565", 15) },
            rule("UPC-E too short", "upc_e_invalid_length") { createBarcode("0123456", 15) },
            rule("UPC-E checksum", "ean13_checksum_error") { createBarcode("01234566", 15) },
        )
    }
}
