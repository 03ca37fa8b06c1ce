package alvirix.module.measure.length

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView

/**
 * The hand that sweeps from side to side while the AR session looks for a surface: it moves
 * whenever it is shown and stops when hidden.
 */
class HandMotionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) startSweep()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView != this) return
        if (visibility == View.VISIBLE) startSweep() else clearAnimation()
    }

    override fun onDetachedFromWindow() {
        clearAnimation()
        super.onDetachedFromWindow()
    }

    private fun startSweep() {
        // A quarter of the view's width each way, or 40 px before it is laid out.
        val reach = if (width > 0) width / 4f else 40f
        val sweep = TranslateAnimation(-reach, reach, 0f, 0f).apply {
            duration = 1000
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        startAnimation(sweep)
    }
}
