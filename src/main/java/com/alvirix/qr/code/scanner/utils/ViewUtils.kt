/*
 * Inflates and measures layouts, converts dp to pixels and reads the screen and status bar sizes.
 */
package com.alvirix.qr.code.scanner.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View

object ViewUtils {

    fun inflateView(context: Context, layoutId: Int): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates without a parent, so the root's layout params are dropped.
        return inflater.inflate(layoutId, null)
    }

    /**
     * Multiplies by the display density; for example, 16dp at density 2.75 gives 44px.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Get dimension
     */
    fun getScreenWidth(): Int {
        // Uses the system resources, so no context is needed.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    /**
     * Looks up the platform status_bar_height dimension by name. Returns 0 when the context is
     * null or the resource is not found.
     */
    @SuppressLint("DiscouragedApi")
    fun getStatusBarHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        var statusBarHeight = 0
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    /**
     * View measurement
     */
    fun measureViewHeight(context: Context, layoutId: Int): Int {
        // UNSPECIFIED specs let the view report its natural size. Any exception, including a
        // failed inflation, gives 0.
        try {
            val view = inflateView(context, layoutId)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)
            return view.measuredHeight
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Works like the height measurement but returns the width.
     */
    fun measureViewWidth(context: Context, layoutId: Int): Int {
        try {
            val view = inflateView(context, layoutId)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)
            return view.measuredWidth
        } catch (e: Exception) {
            return 0
        }
    }

}
