/*
 * Shrinks a view to zero height and grows it back, running an optional callback at the midpoint
 * while it is flat, so content can be swapped out of sight.
 */
package alvirix.module.common.utils

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Each half takes duration / 2 with integer division, so 301 ms runs as two 150 ms halves, and
 * block gets this view just before it grows back.
 */
fun View.scaleOutThenIn(duration: Long, block: ((View) -> Unit)? = null) {
    this.animate()
        .scaleY(0f)
        .setDuration(duration / 2)
        .setInterpolator(AccelerateInterpolator())
        .withEndAction {
            block?.invoke(this)
            this.animate()
                .scaleY(1f)
                .setDuration(duration / 2)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
        .start()
}
