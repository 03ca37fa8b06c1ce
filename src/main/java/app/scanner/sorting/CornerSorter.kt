package app.scanner.sorting

import A3.d_2
import A3.e_2
import app.scanner.detection.Corners
import java.util.Collections
import java.util.Comparator

object CornerSorter {

    private fun compareBySum(first: d_2, second: d_2): Int = (first.b + first.a).compareTo(second.b + second.a)

    private fun compareByDifference(first: d_2, second: d_2): Int = (first.b - first.a).compareTo(second.b - second.a)

    /**
     * The largest b−a becomes topLeft, the largest sum topRight, the smallest b−a bottomRight and
     * the smallest sum bottomLeft. One point may fill two slots, ties keep the first match, and an
     * empty list throws NoSuchElementException.
     */
    fun orderCorners(cornersList: List<d_2>, originalSize: e_2): Corners {
        return Corners(
                Collections.max(cornersList, Comparator { first, second -> compareByDifference(first, second) }),
                Collections.max(cornersList, Comparator { first, second -> compareBySum(first, second) }),
                Collections.min(cornersList, Comparator { first, second -> compareByDifference(first, second) }),
                Collections.min(cornersList, Comparator { first, second -> compareBySum(first, second) }),
                originalSize)
    }
}
