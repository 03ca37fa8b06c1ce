/*
 * Sizes an image view as a square whose side is 60% of its parent's measured width; a parent 1000
 * px wide gives 600 by 600.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.roundToInt

class QrCodeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent must be a ViewGroup or the cast throws; the measure specs passed in do not
        // affect the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Square sized to 60% of the parent's width
        val size = ((parent as ViewGroup).measuredWidth * 0.6).roundToInt()
        this.setMeasuredDimension(size, size)
    }
}
