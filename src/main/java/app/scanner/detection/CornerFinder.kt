package app.scanner.detection

import A3.d_2
import A3.e_2
import app.scanner.sorting.CornerSorter

object CornerFinder {

    /**
     * Does no checks of its own, so an empty points list throws inside CornerSorter.
     */
    fun findCorners(points: List<d_2>, size: e_2) = CornerSorter.orderCorners(points, size)

}
