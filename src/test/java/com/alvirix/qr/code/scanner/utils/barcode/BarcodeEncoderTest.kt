/*
 * Round-trips barcodes. For each numeric type code, BarcodeEncoder draws the text, CodeReader
 * decodes the image with the matching format, and both the text and the type code mapped back from
 * the decoded format must match.
 */
package com.alvirix.qr.code.scanner.utils.barcode

import base.AppContextHolder
import com.alvirix.qr.code.scanner.testutil.CodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContextHolder::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeEncoderTest {

    @Test
    fun encodesEveryFormatZxingWritesAndNoneOfTheOthers() {
        // Each text is chosen to fit the format it is paired with; several are digit strings of
        // fixed length.
        val contents = mapOf(
            0 to "Aztec 123", 1 to "123456", 2 to "CODE39", 3 to "CODE93", 4 to "Code 128",
            5 to "Data Matrix", 6 to "96385074", 7 to "4006381333931", 8 to "12345678",
            10 to "PDF 417 text", 11 to "QR text", 14 to "036000291452", 15 to "01234565",
        )
        for ((code, text) in contents) {
            val image = BarcodeEncoder().setContent(text).encode2(code)!!
            val read = CodeReader.read(image, BarcodeEncoder.toBarcodeFormat(code))
            assertEquals("format $code", text, read?.text)
            // The !! only runs once the text assertion has passed, so a failed read is reported
            // there first.
            assertEquals(code, BarcodeEncoder.toTypeCode(read!!.barcodeFormat))
        }
        // A decimal number is not all digits, so PDF417 encodes it as text.
        val decimal = BarcodeEncoder().setContent("-12.5").encode2(10)!!
        assertEquals("-12.5", CodeReader.read(decimal, BarcodeEncoder.toBarcodeFormat(10))?.text)
        // For these codes encode2 is expected to return null rather than throw, so callers must
        // check its result.
        for (code in listOf(9, 12, 13, 16)) {
            assertNull("format $code", BarcodeEncoder().setContent("0123456789").encode2(code))
        }
    }
}
