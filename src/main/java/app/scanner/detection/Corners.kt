package app.scanner.detection

import A3.d_2
import A3.e_2

/**
 * Field order must match the order in which CornerSorter passes its corners.
 */
data class Corners(
        var topLeft: d_2,
        var topRight: d_2,
        var bottomRight: d_2,
        var bottomLeft: d_2,
        val size: e_2
)
