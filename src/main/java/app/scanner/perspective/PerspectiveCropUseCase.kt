/*
 * Warps the quadrilateral given by four corners of a bitmap into an upright rectangle and returns
 * it as a new ARGB bitmap. Opposite edge lengths set the output size. Source and destination
 * points feed getPerspectiveTransform, and warpPerspective fills the output mat, which is then
 * copied into a bitmap. Every native mat is released in the finally block, even on error.
 */
package app.scanner.perspective

import android.graphics.Bitmap
import app.scanner.detection.Corners
import app.scanner.geometry.distance
import com.alvirix.qr.code.scanner.documentscanner.support.InfallibleUseCase
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

class PerspectiveCropUseCase : InfallibleUseCase<Bitmap, PerspectiveCropUseCase.Params>() {

    class Params(val bitmap: Bitmap, val corners: Corners)

    override suspend fun execute(params: Params): Bitmap {
        val image = Mat()
        val sourcePoints = Mat(4, 1, CvType.CV_32FC2)
        val destinationPoints = Mat(4, 1, CvType.CV_32FC2)
        Utils.bitmapToMat(params.bitmap, image)

        // Calculate new width and height
        val width = Math.max(params.corners.bottomRight.distance(params.corners.bottomLeft), params.corners.topRight.distance(params.corners.topLeft))
        /**
         * Width and height each take the longer of two opposite edges, so edges of 300 and 280
         * give 300.
         */
        val height = Math.max(params.corners.topRight.distance(params.corners.bottomRight), params.corners.topLeft.distance(params.corners.bottomLeft))
        /**
         * Sizes are truncated to Int, so 299.7 becomes 299. Rows come from height and columns from
         * width.
         */
        val warpMat = Mat(height.toInt(), width.toInt(), CvType.CV_8UC4)

        // Map point to corners
        sourcePoints.put(
                0, 0,
                params.corners.bottomLeft.x, params.corners.bottomLeft.y,
                params.corners.bottomRight.x, params.corners.bottomRight.y,
                params.corners.topRight.x, params.corners.topRight.y,
                params.corners.topLeft.x, params.corners.topLeft.y
        )
        /**
         * The source points pair with these in order: bottomLeft to (0,0), bottomRight to
         * (width,0), topRight to (width,height) and topLeft to (0,height).
         */
        destinationPoints.put(
                0, 0,
                0.0, 0.0,
                width, 0.0,
                width, height,
                0.0, height
        )

        val perspectiveTransform = Imgproc.getPerspectiveTransform(sourcePoints, destinationPoints)
        try {
            Imgproc.warpPerspective(image, warpMat, perspectiveTransform, warpMat.size())

            // ARGB_8888 matches the four-channel CV_8UC4 mat, as matToBitmap requires.
            val outputBitmap = Bitmap.createBitmap(warpMat.cols(), warpMat.rows(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(warpMat, outputBitmap)
            return outputBitmap
        } finally {
            // Release objects to free up memory
            image.release()
            sourcePoints.release()
            destinationPoints.release()
            perspectiveTransform.release()
            warpMat.release()
        }
    }

}
