package app.scanner.sorting

import org.opencv.core.Point
import org.opencv.core.Size
import app.scanner.detection.Corners
import java.util.Collections
import java.util.Comparator

object CornerSorter {

    private fun compareBySum(first: Point, second: Point): Int = (first.y + first.x).compareTo(second.y + second.x)

    private fun compareByDifference(first: Point, second: Point): Int = (first.y - first.x).compareTo(second.y - second.x)

    /**
     * The largest y−x becomes topLeft, the largest sum topRight, the smallest y−x bottomRight and
     * the smallest sum bottomLeft. One point may fill two slots, ties keep the first match, and an
     * empty list throws NoSuchElementException.
     */
    fun orderCorners(cornersList: List<Point>, originalSize: Size): Corners {
        return Corners(
                Collections.max(cornersList, Comparator { first, second -> compareByDifference(first, second) }),
                Collections.max(cornersList, Comparator { first, second -> compareBySum(first, second) }),
                Collections.min(cornersList, Comparator { first, second -> compareByDifference(first, second) }),
                Collections.min(cornersList, Comparator { first, second -> compareBySum(first, second) }),
                originalSize)
    }
}
