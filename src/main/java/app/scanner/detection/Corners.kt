/*
 * Mutable holder of four ordered corner points plus the image size.
 */
package app.scanner.detection

import org.opencv.core.Point
import org.opencv.core.Size

data class Corners(
        var topLeft: Point,
        var topRight: Point,
        var bottomRight: Point,
        var bottomLeft: Point,
        val size: Size
)
