/*
 * Sizes a LinearLayout as a square whose side is a quarter of the parent's measured width,
 * whatever measure specs it receives; for example, a parent 1000 px wide gives 250 by 250.
 */
package com.alvirix.qr.code.scanner.views.qr_design.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.math.roundToInt

class QrCodeColorPickerLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Square sized to a quarter of the parent's width
        val size = ((parent as ViewGroup).measuredWidth * 0.25).roundToInt()
        // This replaces only this view's size; its children keep the sizes super.onMeasure gave
        // them under the original specs.
        this.setMeasuredDimension(size, size)
    }
}
