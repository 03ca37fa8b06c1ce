/*
 * Draws a synthetic photo, loads OpenCV, finds the sheet's corners, sorts them with CornerFinder
 * and warps them with PerspectiveCropUseCase. The crop is checked for size, and for orientation
 * through a dark mark that must stay in the top-left corner. Both tests must load OpenCV before
 * detection. A photo without a sheet must yield no corners.
 */
package com.alvirix.qr.code.scanner.documentscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.test.core.app.ApplicationProvider
import app.scanner.detection.CornerFinder
import app.scanner.detection.OpenCvLoader
import app.scanner.perspective.PerspectiveCropUseCase
import com.alvirix.qr.code.scanner.documentscanner.domain.FindPaperSheetContours
import com.alvirix.qr.code.scanner.documentscanner.enums.EOpenCvStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Document detection and crop as the cropper's model runs them: the sheet's
 * four corners, then a perspective crop that comes out upright.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentCropTest {

    /** A white sheet on a dark table, with a black mark in the sheet's top-left corner. */
    private fun photo(sheet: Boolean): Bitmap {
        // 600×800 photo; the sheet spans (100,120)–(500,700), so it is 400×580 px.
        val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The dark grey background gives the white sheet a strong edge for contour detection.
        canvas.drawColor(Color.rgb(40, 40, 48))
        if (sheet) {
            val paint = Paint()
            paint.color = Color.WHITE
            canvas.drawRect(100f, 120f, 500f, 700f, paint)
            paint.color = Color.BLACK
            // The 60×60 mark sits 30–90 px in from the sheet's left and top edges.
            canvas.drawRect(130f, 150f, 190f, 210f, paint)
        }
        return bitmap
    }

    private fun loadOpenCv() {
        var status: EOpenCvStatus? = null
        // status is read right after load returns, so the assertion holds only if the callback
        // runs before load returns.
        OpenCvLoader(ApplicationProvider.getApplicationContext()).load { status = it }
        assertEquals(EOpenCvStatus.LOADED, status)
    }

    /**
     * runBlocking runs the use cases' execute calls inside a coroutine.
     */
    @Test
    fun aSheetGivesFourCornersAndAnUprightCrop() = runBlocking {
        loadOpenCv()
        val photo = photo(sheet = true)
        val corners = FindPaperSheetContours().execute(FindPaperSheetContours.Params(photo))
        assertNotNull(corners)
        // The corners are listed clockwise from the top-left for CornerFinder.
        val found = listOf(corners!!.topLeft, corners.topRight, corners.bottomRight, corners.bottomLeft)
        for (point in found) {
            // Each corner must lie within 15 px of one sheet x edge (100 or 500) and one y edge
            // (120 or 700). Which corner lands where is checked later, through the crop.
            assertTrue("$point", (Math.abs(point.x - 100) < 15 || Math.abs(point.x - 500) < 15) &&
                (Math.abs(point.y - 120) < 15 || Math.abs(point.y - 700) < 15))
        }

        // Accepted as the cropper's model does: the corners sorted again, then the warp.
        val crop = PerspectiveCropUseCase().execute(
            PerspectiveCropUseCase.Params(photo, CornerFinder.findCorners(found, corners.size))
        )
        // The crop must be within 30 px of the sheet's 400×580 size.
        assertTrue("${crop.width}x${crop.height}", Math.abs(crop.width - 400) < 30 && Math.abs(crop.height - 580) < 30)
        // Scales the mark's centre (60 px into the sheet) to the crop's size: a 400-wide crop
        // gives 60, and a 420-wide one gives 63.
        val markX = 60 * crop.width / 400
        val markY = 60 * crop.height / 580
        // A dark pixel here means the mark stayed top-left, so the crop is neither rotated nor
        // flipped.
        assertTrue(Color.red(crop.getPixel(markX, markY)) < 80)
        // The mirrored point must be white; a crop turned 180° would put the mark there.
        assertTrue(Color.red(crop.getPixel(crop.width - markX, crop.height - markY)) > 200)
    }

    @Test
    fun aPhotoWithoutASheetGivesNoCorners() = runBlocking {
        loadOpenCv()
        // A plain background must give null rather than corners of some other shape.
        assertNull(FindPaperSheetContours().execute(FindPaperSheetContours.Params(photo(sheet = false))))
    }
}
