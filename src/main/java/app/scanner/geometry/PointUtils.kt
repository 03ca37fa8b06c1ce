package app.scanner.geometry

import A3.d_2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Straight-line distance over a and b. Points 3 apart in a and 4 apart in b give 5.
 */
fun d_2.distance(point: d_2): Double = sqrt(((a - point.a).pow(2) + (b - point.b).pow(2)))
