/*
 * Image view that ignores the size it measures for itself and is always a square whose side is 60%
 * of the parent's measured width.
 */
package com.alvirix.qr.code.scanner.views.maker.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.roundToInt

class ViewMakerButtonImage @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = 0
): AppCompatImageView(context, attrs, defStyleAttr) {
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    (parent.let { (it as ViewGroup).measuredWidth } * 0.6).roundToInt().also {
      setMeasuredDimension(it, it)
    }
  }
}
