/*
 * Draws an overlay above a camera preview: a dimmed mask around a scan frame, themed bitmap corner
 * markers and short-lived highlight boxes around detected codes. The init block reads colors,
 * sizes and corner bitmaps from resources and the theme. updateScanFrame sizes the frame from the
 * scan mode held by FragmentMainTabScanner, and it runs again from onSizeChanged and
 * startScanLine. onDraw paints everything and schedules a repaint near the frame every 80 ms.
 * setPreviewSize must come before addResultRect, which maps preview coordinates to view
 * coordinates and keeps each box for about 500 ms.
 */
package com.alvirix.qr.code.scanner.views.scanner.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.configs.Const.ScanMode
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.ViewUtils
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabScanner

import androidx.core.graphics.ColorUtils

class ViewScannerDecorate(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    companion object

    /**
     * Set on every onDraw, so addResultRect maps rects with the size from the last draw.
     */
    var viewWidth = 0
    var viewHeight = 0

    /**
     * Preview size in preview pixels, set by setPreviewSize; addResultRect divides by
     * previewWidth.
     */
    var previewWidth = 0
    var previewHeight = 0

    /**
     * The visible area for capturing codes.
     * */
    private var scanFrame: Rect? = null
    /**
     * Cleared by onSizeChanged when the frame is too tall for the view; then only result boxes are
     * drawn.
     */
    private var maskEnabled = true

    /**
     * Parallel lists: resultTimes[i] is when resultRects[i] was added, so both are always added
     * and removed together.
     */
    private val resultRects = ArrayList<Rect>()
    private val resultTimes = ArrayList<Long>()

    private var cornerRadius = 16
    private val maskColor: Int
    private val maskPaint: Paint
    private val resultPaint: Paint
    private val cornerPaint: Paint
    private var frameHeight = 0
    private var frameWidth = 0
    private var frameOffset = 0

    private val topLeftCorner: Bitmap
    private val topRightCorner: Bitmap
    private val bottomLeftCorner: Bitmap
    private val bottomRightCorner: Bitmap

    init {
        val resources = resources ?: context.resources
        maskColor = resources.getColor(R.color.scan_mask_color)
        maskPaint = Paint()
        maskPaint.color = maskColor
        cornerPaint = Paint()

        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(
            android.R.attr.colorPrimary, typedValue, true
        )

        // SRC_IN recolors the opaque pixels of the corner bitmaps with the theme's colorPrimary.
        cornerPaint.colorFilter = PorterDuffColorFilter(
            typedValue.data, PorterDuff.Mode.SRC_IN
        )
        cornerPaint.textSize = ViewUtils.dpToPx(context, 24f)

        cornerPaint.color = typedValue.data
        cornerPaint.textAlign = Paint.Align.CENTER
        cornerPaint.typeface = Typeface.createFromAsset(
            context.assets, "fonts/roboto_medium.ttf"
        )

        resultPaint = Paint()
        // Alpha 85 of 255 (about a third) lets the preview show through the result boxes.
        resultPaint.color = ColorUtils.setAlphaComponent(typedValue.data, 85)

        // Both values are halves, so the frame spans the view center plus or minus them; if the
        // scanner dimensions cannot be read, a default square size is used.
        try {
            frameHeight = resources.getDimensionPixelSize(R.dimen.scanner_height) / 2
            frameWidth = resources.getDimensionPixelSize(R.dimen.scanner_width) / 2
        } catch (ex: Exception) {
            frameHeight = resources.getDimensionPixelSize(R.dimen.scanner_default_size) / 2
            frameWidth = resources.getDimensionPixelSize(R.dimen.scanner_default_size) / 2
        }
        // For example, frameHeight 300 gives an offset of 100 px, by which the mask and corners
        // are drawn higher than scanFrame.
        frameOffset = frameHeight / 3

        cornerRadius = resources.getDimensionPixelSize(R.dimen.document_corner_radius) / 2

        topLeftCorner = BitmapUtils.drawableToBitmap(context, R.drawable.scanner_top_left)
        topRightCorner = BitmapUtils.drawableToBitmap(context, R.drawable.scanner_top_right)
        bottomLeftCorner = BitmapUtils.drawableToBitmap(context, R.drawable.scanner_bottom_left)
        bottomRightCorner = BitmapUtils.drawableToBitmap(context, R.drawable.scanner_bottom_right)
        // Width and height are still 0 during construction, so onSizeChanged recomputes this frame
        // once the view is laid out.
        updateScanFrame()
    }

    /**
     * Draws the corners of the scan window.
     * */
    private fun drawCorners(canvas : Canvas, decorFrame : Rect) {
        // Each bitmap sits cornerRadius outside the frame edge and is raised by frameOffset to
        // line up with the shifted mask.
        canvas.drawBitmap(
            topLeftCorner,
            (decorFrame.left - cornerRadius).toFloat(),
            (decorFrame.top - cornerRadius - frameOffset).toFloat(),
            cornerPaint
        )
        canvas.drawBitmap(
            topRightCorner,
            (decorFrame.left + decorFrame.width() - topRightCorner.width + cornerRadius).toFloat(),
            (decorFrame.top - cornerRadius - frameOffset).toFloat(),
            cornerPaint
        )
        canvas.drawBitmap(
            bottomLeftCorner,
            (decorFrame.left - cornerRadius).toFloat(),
            (decorFrame.top + decorFrame.height() - bottomLeftCorner.height + cornerRadius - frameOffset).toFloat(),
            cornerPaint
        )
        canvas.drawBitmap(
            bottomRightCorner,
            (decorFrame.left + decorFrame.width() - bottomRightCorner.width + cornerRadius).toFloat(),
            (decorFrame.top + decorFrame.height() - bottomRightCorner.height + cornerRadius - frameOffset).toFloat(),
            cornerPaint
        )
    }

    /**
     * Draws the result rect around scanned codes.
     * */
    private fun drawResultRects(canvas: Canvas) {
        // Boxes older than 500 ms are pruned first, then the rest are drawn.
        val now = System.currentTimeMillis()
        var index = 0
        while (index < resultTimes.size) {
            if (now - resultTimes[index] > 500) {
                // result point old time, remove
                resultRects.removeAt(index)
                resultTimes.removeAt(index)
                // removeAt shifts the next element into this index, so the decrement keeps it from
                // being skipped.
                index--
            }
            index++
        }
        val limit = resultRects.size
        index = 0
        while (index < limit) {
            val point = resultRects[index]
            canvas.drawRect(point, resultPaint)
            index++
        }
    }

    fun addResultRect(rect: Rect) {
        // The preview is scaled to the view width; any height beyond viewHeight is split evenly
        // above and below. For a 480x640 preview in a 1080x1920 view, the scale is 2.25 and
        // scaledHeight is 1440, so the shift is (1440-1920)/2 = -240 and a top of 100 maps to
        // 225+240 = 465.
        val scale = viewWidth.toDouble() / previewWidth
        val scaledHeight = viewWidth * previewHeight / previewWidth

        val frameRect = Rect()
        frameRect.bottom = (rect.bottom * scale).toInt() - (scaledHeight - viewHeight) / 2
        frameRect.right = (rect.right * scale).toInt()
        frameRect.top = (rect.top * scale).toInt() - (scaledHeight - viewHeight) / 2
        frameRect.left = (rect.left * scale).toInt()
        resultRects.add(frameRect)
        resultTimes.add(System.currentTimeMillis())
    }

    private fun updateScanFrame() {
        when(FragmentMainTabScanner.scanMode) {
            // Card and document modes span almost the full width, with a margin of cornerRadius+10
            // on each side; other modes use a centered box of 2*frameWidth by 2*frameHeight.
            ScanMode.CARD, ScanMode.DOCUMENT -> {
                scanFrame =
                    Rect(
                        cornerRadius + 10,
                        height / 2 - frameHeight,
                        width - 10 - cornerRadius,
                        height / 2 + frameHeight
                    )
            }
            else -> {
                scanFrame =
                    Rect(
                        width / 2 - frameWidth,
                        height / 2 - frameHeight,
                        width / 2 + frameWidth, height / 2 + frameHeight
                    )
            }
        }
    }

    /**
     * Fits the scan frame to the current scan mode and redraws, which restarts the frame's
     * animation.
     */
    fun startScanLine() {
        updateScanFrame()
        invalidate()
    }

    fun setPreviewSize(width: Int, height: Int) {
        previewHeight = height
        previewWidth = width
    }

    override fun onDraw(canvas: Canvas) {
        viewWidth = width
        viewHeight = height

        // Four bands cover the area above, left of, right of and below the raised frame; the
        // bottom band reaches viewHeight+frameOffset.
        if (maskEnabled) {
            scanFrame?.let {
                // Draw the exterior (i.e. outside the scanFrame) as masked.
                canvas.drawRect(0f, 0f, viewWidth.toFloat(), (it.top - frameOffset).toFloat(), maskPaint)
                canvas.drawRect(0f, (it.top - frameOffset).toFloat(), it.left.toFloat(), (it.bottom - frameOffset).toFloat(), maskPaint)
                canvas.drawRect(it.right.toFloat(), (it.top - frameOffset).toFloat(), viewWidth.toFloat(), (it.bottom - frameOffset).toFloat(), maskPaint)
                canvas.drawRect(0f, (it.bottom - frameOffset).toFloat(), viewWidth.toFloat(), (viewHeight + frameOffset).toFloat(), maskPaint)

                drawCorners(canvas, it)
            }
        }

        drawResultRects(canvas)

        // Request another update at the animation interval, repainting
        // only the area around the scan frame.
        scanFrame?.let {
            val padding = 6
            // Invalidates only the frame rect padded by 6 px, after 80 ms; each draw schedules the
            // next one while scanFrame is set.
            postInvalidateDelayed(
                80,
                it.left - padding,
                it.top - padding,
                it.right + padding,
                (scanFrame?: null)!!.bottom + padding
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For example, frameHeight 300 gives a 600 px frame: with h 1000 the ratio is 0.6 and the
        // mask turns off; with h 1600 it is 0.375 and the mask stays on.
        maskEnabled = frameHeight * 2f / h < 0.5f
        updateScanFrame()
    }
}
