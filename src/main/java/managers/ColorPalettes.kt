/*
 * Holds nine two-entry int arrays. The first five repeat the same value in both slots, and the
 * last four pair two different values.
 */
package managers

import android.graphics.Color

object ColorPalettes {
    @JvmField
    val palettes = listOf(
        intArrayOf(
            Color.BLACK,
            Color.BLACK
        ),
        intArrayOf(
            -16734330,
            -16734330
        ),
        intArrayOf(
            -40092,
            -40092
        ),
        intArrayOf(
            -5832450,
            -5832450
        ),
        intArrayOf(
            -12224787,
            -12224787
        ),
        intArrayOf(
            -37626,
            -218807
        ),
        intArrayOf(
            -13389057,
            -6916353
        ),
        intArrayOf(
            -5883462,
            -344732
        ),
        intArrayOf(
            -18791,
            -38552
        )
    )

    /**
     * Returns the same list that backs the JvmField, so Kotlin and Java callers share one
     * instance.
     */
    fun getPalettes() = palettes
}
