package app.scanner.perspective

import A3.a_2
import android.graphics.Bitmap
import app.scanner.detection.Corners
import app.scanner.geometry.distance
import com.alvirix.qr.code.scanner.documentscanner.support.InfallibleUseCase
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

class PerspectiveCropUseCase : InfallibleUseCase<Bitmap, PerspectiveCropUseCase.Params>() {

    class Params(val bitmap: Bitmap, val corners: Corners)

    override suspend fun execute(params: Params): Bitmap {
        val image = Mat()
        val sourcePoints = Mat(4, 1, a_2.v)
        val destinationPoints = Mat(4, 1, a_2.v)
        Utils.bitmapToMat(params.bitmap, image)

        // Calculate new width and height
        val width = Math.max(params.corners.bottomRight.distance(params.corners.bottomLeft), params.corners.topRight.distance(params.corners.topLeft))
        /**
         * Each side takes the longer of two opposite edges. A bottom edge of 300 and a top edge of
         * 280 give a width of 300.
         */
        val height = Math.max(params.corners.topRight.distance(params.corners.bottomRight), params.corners.topLeft.distance(params.corners.bottomLeft))
        /**
         * The Mat is built as rows = height and cols = width.
         */
        val warpMat = Mat(height.toInt(), width.toInt(), a_2.d)

        // Map point to corners
        sourcePoints.put(
                0, 0,
                params.corners.bottomLeft.a, params.corners.bottomLeft.b,
                params.corners.bottomRight.a, params.corners.bottomRight.b,
                params.corners.topRight.a, params.corners.topRight.b,
                params.corners.topLeft.a, params.corners.topLeft.b
        )
        /**
         * Each source corner maps to the destination entry at the same index, so reordering either
         * list changes the warp.
         */
        destinationPoints.put(
                0, 0,
                0.0, 0.0,
                width, 0.0,
                width, height,
                0.0, height
        )

        /**
         * Needs exactly four point pairs, which is why both Mats are 4x1.
         */
        val perspectiveTransform = Imgproc.getPerspectiveTransform(sourcePoints, destinationPoints)
        Imgproc.l(image, warpMat, perspectiveTransform, warpMat.q())

        val outputBitmap = Bitmap.createBitmap(warpMat.c(), warpMat.o(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(warpMat, outputBitmap)
        // Release objects to free up memory
        sourcePoints.n()
        destinationPoints.n()
        perspectiveTransform.n()
        warpMat.n()
        return outputBitmap
    }

}
