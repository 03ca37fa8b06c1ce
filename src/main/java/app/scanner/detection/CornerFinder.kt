/*
 * Delegates the ordering of detected points, together with the image size, to CornerSorter.
 */
package app.scanner.detection

import org.opencv.core.Point
import org.opencv.core.Size
import app.scanner.sorting.CornerSorter

object CornerFinder {

    fun findCorners(points: List<Point>, size: Size) = CornerSorter.orderCorners(points, size)

}
