/*
 * Finds the largest four-cornered outline in a bitmap with OpenCV and returns its corners, or null
 * when no such outline exists. The bitmap is colour-converted, heavily blurred, reduced to Canny
 * edges, then dilated and eroded so that broken edges join. All contours are collected, those
 * whose approximated polygon has four points are sorted by area, and the largest is passed to
 * CornerFinder together with the bitmap's size. Each native Mat is released before returning.
 */
package com.alvirix.qr.code.scanner.documentscanner.domain

import android.graphics.Bitmap
import app.scanner.detection.CornerFinder
import app.scanner.detection.Corners
import app.scanner.geometry.approximatePolygon
import com.alvirix.qr.code.scanner.documentscanner.support.InfallibleUseCase
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

class FindPaperSheetContours : InfallibleUseCase<Corners?, FindPaperSheetContours.Params>() {

    class Params(val bitmap: Bitmap)

    public override suspend fun execute(params: Params): Corners? {
        val source = Mat()
        val destination = Mat()
        Utils.bitmapToMat(params.bitmap, source)

        Imgproc.cvtColor(
            source,
            destination,
            11
        )
        /**
         * A sigma of 0 makes OpenCV derive it from the 51 x 51 kernel. The kernel size must be
         * odd, and this large blur suppresses fine detail so mainly strong outlines reach Canny.
         */
        Imgproc.GaussianBlur(
            destination,
            destination,
            Size(51.0, 51.0),
            0.0
        )
        /**
         * Gradients below 100 are dropped and those above 200 are kept. Aperture 5 is used, and
         * false selects the L1 gradient norm.
         */
        Imgproc.Canny(
            destination,
            destination,
            100.0,
            200.0,
            5,
            false
        )
        /**
         * The 8 x 8 dilation closes gaps in edge lines; the 3 x 3 erosion below then thins them
         * back slightly.
         */
        val dilateElement = Imgproc.getStructuringElement(
            Imgproc.MORPH_RECT,
            Size(8.0, 8.0)
        )
        Imgproc.dilate(
            destination,
            destination,
            dilateElement
        )
        dilateElement.release()
        val erodeElement = Imgproc.getStructuringElement(
            Imgproc.MORPH_RECT,
            Size(3.0, 3.0)
        )
        Imgproc.erode(
            destination,
            destination,
            erodeElement
        )
        erodeElement.release()

        val contours: MutableList<MatOfPoint?> =
            ArrayList<MatOfPoint?>()
        val temp = Mat()
        /**
         * RETR_LIST returns every contour without nesting, so the hierarchy in temp goes unused.
         * CHAIN_APPROX_SIMPLE keeps only the end points of straight runs.
         */
        Imgproc.findContours(
            destination,
            contours,
            temp,
            Imgproc.RETR_LIST,
            Imgproc.CHAIN_APPROX_SIMPLE
        )
        temp.release()
        /**
         * source stays alive because its size is still needed for CornerFinder.
         */
        destination.release()

        // four-cornered contours only, largest area first
        val rectangleContours = contours
            .filter {
                it!!.approximatePolygon().size == 4
            }.sortedWith { lhs, rhs ->
                Imgproc.contourArea(rhs)
                    .compareTo(Imgproc.contourArea(lhs))
            }

        val biggestRectangle = rectangleContours.firstOrNull()

        val result = if (biggestRectangle != null) {
            // The polygon is recomputed for the winner because the filter kept the contour, not
            // its approximation.
            val rectangle = biggestRectangle!!.approximatePolygon()
            CornerFinder.findCorners(rectangle, source.size())
        } else {
            null
        }
        /**
         * Released only after the result is built, since findCorners reads source.size(); every
         * contour is released, the chosen one included.
         */
        source.release()
        contours.forEach { it?.release() }
        return result

    }
}
