/*
 * Custom View that draws a document outline as a translucent filled quadrilateral with round
 * corner handles, and lets the user drag the corner nearest a touch. Corners arrive in image
 * coordinates through setCornersForImage or setCornersForView and are divided in place by scale
 * factors into view coordinates. Each change rebuilds outlinePath in the order top-left,
 * top-right, bottom-right, bottom-left, and invalidate() triggers onDraw. Touches do nothing until
 * setCornersForImage has run, and dragging edits the same Point objects the caller passed in.
 */
package com.alvirix.qr.code.scanner.documentscanner.presentation

import alvirix.module.common.utils.DebugLogger
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.scanner.detection.Corners
import config.FeatureFlags
import org.opencv.core.Point

class PaperRectangle : View {
    private val edgePaint = Paint()
    private val activeStrokePaint = Paint()
    private val cornerFillPaint = Paint()
    private val activeCornerPaint = Paint()
    private val activeCornerStrokePaint = Paint()
    private val fillPaint = Paint()
    /**
     * Set only by setCornersForImage and never reset, so corner handles and dragging stay off
     * after setCornersForView alone.
     */
    private var hasCorners = false
    /**
     * Image size divided by view or image size; corners are divided by these to reach view
     * coordinates.
     */
    private var scaleX = 1.0
    private var scaleY = 1.0
    /**
     * The four corners are the caller's own Point objects after a set call, so normalizing and
     * dragging change the caller's Corners too.
     */
    private var topLeft = Point()
    private var topRight = Point()
    private var bottomRight = Point()
    private var bottomLeft = Point()
    private val outlinePath = Path()
    /**
     * Position of the previous touch event, used to turn each move into a delta.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Refers to one of the four corner objects after ACTION_DOWN, so editing its x and y moves
     * that corner. Before any touch it is a separate Point that is never drawn.
     */
    private var selectedCorner = Point()


    /**
     * Both constructors configure identical paints, so a style change must be made in both; there
     * is no context-only constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        edgePaint.color = Color.parseColor("#3454D1")
        edgePaint.isAntiAlias = true
        edgePaint.isDither = true
        edgePaint.strokeWidth = 6f
        edgePaint.style = Paint.Style.STROKE
        edgePaint.strokeJoin = Paint.Join.ROUND
        edgePaint.strokeCap = Paint.Cap.ROUND
        edgePaint.pathEffect = CornerPathEffect(10f)

        fillPaint.color = Color.parseColor("#3454D1")
        // Alpha 60 of 255 keeps the filled area mostly transparent.
        fillPaint.alpha = 60
        fillPaint.isAntiAlias = true
        fillPaint.isDither = true
        fillPaint.strokeWidth = 6f
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeJoin = Paint.Join.ROUND
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.pathEffect = CornerPathEffect(10f)

        activeStrokePaint.color = Color.parseColor("#3454D1")
        activeStrokePaint.isAntiAlias = true
        activeStrokePaint.isDither = true
        activeStrokePaint.strokeWidth = 8f
        activeStrokePaint.style = Paint.Style.STROKE

        cornerFillPaint.color = Color.DKGRAY
        cornerFillPaint.isAntiAlias = true
        cornerFillPaint.isDither = true
        cornerFillPaint.strokeWidth = 10f
        cornerFillPaint.style = Paint.Style.FILL


        activeCornerPaint.color = Color.RED
        activeCornerPaint.isAntiAlias = true
        activeCornerPaint.isDither = true
        activeCornerPaint.strokeWidth = 10f
        activeCornerPaint.style = Paint.Style.FILL

        activeCornerStrokePaint.color = Color.RED
        activeCornerStrokePaint.isAntiAlias = true
        activeCornerStrokePaint.isDither = true
        activeCornerStrokePaint.strokeWidth = 8f
        activeCornerStrokePaint.style = Paint.Style.STROKE

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        edgePaint.color = Color.parseColor("#3454D1")
        edgePaint.isAntiAlias = true
        edgePaint.isDither = true
        edgePaint.strokeWidth = 6f
        edgePaint.style = Paint.Style.STROKE
        edgePaint.strokeJoin = Paint.Join.ROUND
        edgePaint.strokeCap = Paint.Cap.ROUND
        edgePaint.pathEffect = CornerPathEffect(10f)

        fillPaint.color = Color.parseColor("#3454D1")
        fillPaint.alpha = 60
        fillPaint.isAntiAlias = true
        fillPaint.isDither = true
        fillPaint.strokeWidth = 6f
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeJoin = Paint.Join.ROUND
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.pathEffect = CornerPathEffect(10f)

        activeStrokePaint.color = Color.parseColor("#3454D1")
        activeStrokePaint.isAntiAlias = true
        activeStrokePaint.isDither = true
        activeStrokePaint.strokeWidth = 8f
        activeStrokePaint.style = Paint.Style.STROKE

        cornerFillPaint.color = Color.DKGRAY
        cornerFillPaint.isAntiAlias = true
        cornerFillPaint.isDither = true
        cornerFillPaint.strokeWidth = 10f
        cornerFillPaint.style = Paint.Style.FILL


        activeCornerPaint.color = Color.RED
        activeCornerPaint.isAntiAlias = true
        activeCornerPaint.isDither = true
        activeCornerPaint.strokeWidth = 10f
        activeCornerPaint.style = Paint.Style.FILL

        activeCornerStrokePaint.color = Color.RED
        activeCornerStrokePaint.isAntiAlias = true
        activeCornerStrokePaint.isDither = true
        activeCornerStrokePaint.strokeWidth = 8f
        activeCornerStrokePaint.style = Paint.Style.STROKE
    }

    // picks the corner with the smallest squared distance to the touch point
    private fun selectNearestCorner(x: Float, y: Float) {
        // Squared distance dx * dx + dy * dy, so a corner aligned on one axis still scores by
        // its distance on the other.
        selectedCorner =
            listOfNotNull(
                topLeft,
                topRight,
                bottomRight,
                bottomLeft
            )
                .minByOrNull {
                    (it.x - x) * (it.x - x) + (it.y - y) * (it.y - y)
                } ?: topLeft
    }

    /**
     * Used while dragging; invalidate() requests a redraw with the new path.
     */
    private fun updateOutlinePath() {
        outlinePath.reset()
        outlinePath.moveTo(topLeft.x.toFloat(), topLeft.y.toFloat())
        outlinePath.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        outlinePath.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        outlinePath.lineTo(bottomLeft.x.toFloat(), bottomLeft.y.toFloat())
        outlinePath.close()
        invalidate()
    }

    /**
     * Example: corners.size.width = 2000 and widthImage = 1000 give scaleX = 2, so a corner at x = 800
     * is drawn at x = 400.
     */
    fun setCornersForImage(corners: Corners, widthImage: Int, heightImage: Int) {
        hasCorners = true
        // corners.size is a Double, so the division is in floating point. A widthImage of 0 gives
        // an infinite scale, and every x then becomes 0.
        scaleX = corners.size.width / widthImage
        scaleY = corners.size.height / heightImage

        val w = corners.size.width
        val h = corners.size.height


        // Inset of 15% used for the fallback rectangle. Example: w = 2000 and h = 1000 give
        // corners (300, 150), (1700, 150), (1700, 850) and (300, 850).
        val m1 = w * 0.15
        val m2 = h * 0.15

        // OpenCV Point equality compares x and y, so any two coinciding corners replace all four
        // with the inset rectangle. The replacement is written into the caller's corners.
        if (corners.topLeft == corners.topRight ||
            corners.topLeft == corners.bottomRight ||
            corners.topLeft == corners.bottomLeft ||
            corners.topRight == corners.bottomRight ||
            corners.topRight == corners.bottomLeft ||
            corners.bottomRight == corners.bottomLeft
        ) {
            corners.topLeft = Point(m1, m2)
            corners.topRight = Point(w - m1, m2)
            corners.bottomRight = Point(w - m1, h - m2)
            corners.bottomLeft = Point(m1, h - m2)
        }

        topLeft = corners.topLeft
        topRight = corners.topRight
        bottomRight = corners.bottomRight
        bottomLeft = corners.bottomLeft


        if (FeatureFlags.isDebugMode) {
            DebugLogger.logWithTag("ratio $scaleX $scaleY")
            DebugLogger.logWithTag("topLeft: ${topLeft.x}, ${topLeft.y}")
            DebugLogger.logWithTag("topRight: ${topRight.x}, ${topRight.y}")
            DebugLogger.logWithTag("bottomRight: ${bottomRight.x}, ${bottomRight.y}")
            DebugLogger.logWithTag("bottomLeft: ${bottomLeft.x}, ${bottomLeft.y}")
        }

        // Divides in place, so calling this again with the same Corners instance would scale its
        // points a second time.
        normalizeCorners()
        outlinePath.reset()
        outlinePath.moveTo(topLeft.x.toFloat(), topLeft.y.toFloat())
        outlinePath.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        outlinePath.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        outlinePath.lineTo(bottomLeft.x.toFloat(), bottomLeft.y.toFloat())
        outlinePath.close()
        invalidate()
    }

    fun setCornersForView(corners: Corners) {
        // measuredWidth and measuredHeight are 0 until the view has been measured, which would
        // make the scale infinite.
        scaleX = corners.size.width / measuredWidth
        scaleY = corners.size.height / measuredHeight
        topLeft = corners.topLeft
        topRight = corners.topRight
        bottomRight = corners.bottomRight
        bottomLeft = corners.bottomLeft
        normalizeCorners()
        outlinePath.reset()
        outlinePath.moveTo(topLeft.x.toFloat(), topLeft.y.toFloat())
        outlinePath.lineTo(topRight.x.toFloat(), topRight.y.toFloat())
        outlinePath.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
        outlinePath.lineTo(bottomLeft.x.toFloat(), bottomLeft.y.toFloat())
        outlinePath.close()
        invalidate()
    }

    /**
     * Only the path is cleared: corners and hasCorners remain, so handles are still drawn and the
     * next drag rebuilds the outline.
     */
    fun clearOutline() {
        outlinePath.reset()
        invalidate()
    }

    /**
     * Returns false only before setCornersForImage; otherwise every event, null included, returns
     * true. Example: down at (100, 100), then a move to (110, 95), shifts the selected corner by
     * (+10, -5) in view coordinates.
     */
    fun handleTouch(event: MotionEvent?): Boolean {
        if (!hasCorners) return false
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y
                selectNearestCorner(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                selectedCorner.x += (event.x.toFloat() - touchX).toDouble()
                selectedCorner.y += (event.y.toFloat() - touchY).toDouble()
                updateOutlinePath()
                touchX = event.x
                touchY = event.y
            }
        }
        return true
    }

    // converts image coordinates to view coordinates
    private fun normalizeCorners() {
        topLeft.x /= scaleX
        topLeft.y /= scaleY

        topRight.x /= scaleX
        topRight.y /= scaleY

        bottomRight.x /= scaleX
        bottomRight.y /= scaleY

        bottomLeft.x /= scaleX
        bottomLeft.y /= scaleY

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The fill is drawn first so the edge stroke sits on top; the path is drawn even when
        // hasCorners is false.
        canvas.drawPath(outlinePath, fillPaint)
        canvas.drawPath(outlinePath, edgePaint)

        if (hasCorners) {
            // Every handle is an 8 px ring of radius 40 drawn first, then a dark 35 px disk drawn
            // over its centre. The disk leaves the outer part of each ring visible.
            canvas.drawCircle(
                topLeft.x.toFloat(),
                topLeft.y.toFloat(),
                40f,
                activeStrokePaint
            )
            canvas.drawCircle(
                topRight.x.toFloat(),
                topRight.y.toFloat(),
                40f,
                activeStrokePaint
            )
            canvas.drawCircle(
                bottomLeft.x.toFloat(),
                bottomLeft.y.toFloat(),
                40f,
                activeStrokePaint
            )
            canvas.drawCircle(
                bottomRight.x.toFloat(),
                bottomRight.y.toFloat(),
                40f,
                activeStrokePaint
            )
            canvas.drawCircle(
                topLeft.x.toFloat(),
                topLeft.y.toFloat(),
                35f,
                cornerFillPaint
            )
            canvas.drawCircle(
                topRight.x.toFloat(),
                topRight.y.toFloat(),
                35f,
                cornerFillPaint
            )
            canvas.drawCircle(
                bottomLeft.x.toFloat(),
                bottomLeft.y.toFloat(),
                35f,
                cornerFillPaint
            )
            canvas.drawCircle(
                bottomRight.x.toFloat(),
                bottomRight.y.toFloat(),
                35f,
                cornerFillPaint
            )
        }
    }
}
