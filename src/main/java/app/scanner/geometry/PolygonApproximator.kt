/*
 * Simplifies a contour into polygon vertices with approxPolyDP, treating it as closed, and
 * releases both temporary native mats.
 */
package app.scanner.geometry

import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.imgproc.Imgproc

fun MatOfPoint.approximatePolygon(): List<Point> {
    val mp = MatOfPoint2f(*toArray())
    val approximated = MatOfPoint2f()
    var epsilon = Imgproc.arcLength(mp, true)
    // Epsilon is 2% of the perimeter, so a perimeter of 400 gives 8.
    epsilon *= 0.02 // magic number for approximation
    Imgproc.approxPolyDP(mp, approximated, epsilon, true)
    val points = approximated.toList()
    mp.release()
    approximated.release()
    return points
}
