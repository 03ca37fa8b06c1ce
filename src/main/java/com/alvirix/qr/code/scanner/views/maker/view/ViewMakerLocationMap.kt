/*
 * Map view that, when a touch starts, tells an ancestor to stop intercepting touch events and
 * lifts that request on release, so containers around the map don't take its gestures.
 */
package com.alvirix.qr.code.scanner.views.maker.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import com.google.android.gms.maps.MapView

class ViewMakerLocationMap : MapView {
    private var viewParent: ViewParent? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Uses the parent given through setViewParent if there is one, otherwise the
                // direct parent, and a ViewGroup passes the request on up to its own ancestors.
                viewParent?.requestDisallowInterceptTouchEvent(true)
                    ?: parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                viewParent?.requestDisallowInterceptTouchEvent(false)
                    ?: parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.onInterceptTouchEvent(event)
    }

    /**
     * Passing null goes back to using the direct parent.
     */
    fun setViewParent(viewParent: ViewParent?) {
        this.viewParent = viewParent
    }
}
