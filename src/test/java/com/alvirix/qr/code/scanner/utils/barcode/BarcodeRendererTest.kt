/*
 * Renders a QR code with custom colours and a logo and decodes it back. It then samples pixels at
 * places worked out from a matrix the test encodes itself at level H, checking the background, eye
 * ball, eye frame and body colours.
 */
package com.alvirix.qr.code.scanner.utils.barcode

import android.graphics.Color
import base.AppContextHolder
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.testutil.CodeReader
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContextHolder::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeRendererTest {

    @Test
    fun designedCodeReadsBackWithItsColoursInPlace() {
        val text = "https://www.example.com/designed"
        val entity = BarcodeEntity().apply {
            rawData = text
            qrDesignBodyId = 1
            qrDesignMarkerId = 1
            qrDesignLogoId = 3
            qrDesignBodyColor = "#1565C0"
            qrDesignEyeBallColor = "#C62828"
            qrDesignEyeFrameColor = "#2E7D32"
            qrDesignBgColor = "#FFF8E1"
        }
        val bitmap = BarcodeRenderer(entity).encodeQrBitmap()!!
        assertEquals(text, CodeReader.read(bitmap)?.text)

        // Where the renderer puts modules: a logo makes the level H.
        val matrix = Encoder.encode(text, ErrorCorrectionLevel.H, mapOf(EncodeHintType.CHARACTER_SET to "utf-8")).matrix
        val size = matrix.width
        // Worked example: a 33-module matrix gives 1024 / 35 = 29 px per module and start = (1024
        // - 957) / 2 = 33, which centres the code with margin on every side.
        val module = 1024 / (size + 2)
        val start = (1024 - size * module) / 2
        // Takes module coordinates, so 3.5 lands in the middle of module 3.
        fun at(x: Double, y: Double) = bitmap.getPixel((start + x * module).toInt(), (start + y * module).toInt())

        // Pixel (2,2) lies inside the margin, which is start pixels wide.
        assertEquals(Color.parseColor("#FFF8E1"), bitmap.getPixel(2, 2))
        // Module (3,3) is the centre of the top-left finder, which takes the eye-ball colour.
        // (0.6, 3.5) lies in the finder's outer ring, which takes the eye-frame colour.
        assertEquals(Color.parseColor("#C62828"), at(3.5, 3.5))
        assertEquals(Color.parseColor("#2E7D32"), at(0.6, 3.5))
        // Picks the first dark module at least 9 modules from every edge, clear of the finders,
        // and more than 6 modules from the centre, clear of the logo.
        val (bx, by) = (0 until size).flatMap { y -> (0 until size).map { x -> x to y } }
            .first { (x, y) -> matrix[x, y].toInt() == 1 && x in 9 until size - 9 && y in 9 until size - 9 && (x - size / 2) * (x - size / 2) + (y - size / 2) * (y - size / 2) > 36 }
        assertEquals(Color.parseColor("#1565C0"), at(bx + 0.5, by + 0.5))
        // The image centre, where the logo goes, must not be plain background.
        assertNotEquals(Color.parseColor("#FFF8E1"), bitmap.getPixel(512, 512))
    }
}
