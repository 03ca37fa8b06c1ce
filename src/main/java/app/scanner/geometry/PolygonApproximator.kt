package app.scanner.geometry

import A3.b_2
import A3.c_2
import A3.d_2
import org.opencv.imgproc.Imgproc

fun c_2.approximatePolygon(): List<d_2> {
    val mp = b_2(*t())
    val approximated = b_2()
    var epsilon = Imgproc.arcLength(mp, true)
    // The tolerance is 2% of the closed perimeter, so a perimeter of 1000 gives an epsilon of 20.
    epsilon *= 0.02 // magic number for approximation
    Imgproc.approxPolyDP(mp, approximated, epsilon, true)
    return approximated.w()
}
