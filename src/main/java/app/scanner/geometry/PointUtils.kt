package app.scanner.geometry

import org.opencv.core.Point
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Straight-line distance over x and y. Points 3 apart in x and 4 apart in y give 5.
 */
fun Point.distance(point: Point): Double = sqrt(((x - point.x).pow(2) + (y - point.y).pow(2)))
