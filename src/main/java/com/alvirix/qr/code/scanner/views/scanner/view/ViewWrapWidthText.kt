package com.alvirix.qr.code.scanner.views.scanner.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

/**
 * A text view whose wrap_content width is the widest line it actually shows, not the width the
 * text had before it was wrapped, so a wrapped label does not leave empty space at its side.
 */
class ViewWrapWidthText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val textLayout = layout ?: return
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || textLayout.lineCount < 2) {
            return
        }
        var widest = 0f
        for (line in 0 until textLayout.lineCount) {
            widest = maxOf(widest, textLayout.getLineWidth(line))
        }
        val width = ceil(widest).toInt() + compoundPaddingLeft + compoundPaddingRight
        if (width < measuredWidth) {
            setMeasuredDimension(width, measuredHeight)
        }
    }
}
