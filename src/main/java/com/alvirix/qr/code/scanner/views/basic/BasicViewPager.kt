/*
 * A ViewPager whose swiping can be switched off and whose touch and page-change calls swallow
 * exceptions. The pagingEnabled flag gates only touch handling, so setCurrentItem still moves
 * pages while swiping is off.
 */
package com.alvirix.qr.code.scanner.views.basic

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class BasicViewPager : ViewPager {
    private var pagingEnabled = true

    /**
     * On an exception the trace is printed and the page stays where it was.
     */
    public override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        try {
            super.setCurrentItem(item, smoothScroll)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    public override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            // Swipes are handled only when paging is on, there are child views, and the adapter is
            // absent or not empty. An exception returns false, so the event is not consumed.
            if (pagingEnabled && childCount != 0 && (adapter == null || adapter!!.count != 0))
                super.onInterceptTouchEvent(ev)
            else
                false
        } catch (e: Exception) {
            false
        }

    }

    public override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (pagingEnabled && childCount != 0 && (adapter == null || adapter!!.count != 0))
                super.onTouchEvent(ev)
            else
                false
        } catch (e: Exception) {
            false
        }

    }

    override fun setCurrentItem(item: Int) {
        try {
            super.setCurrentItem(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setPagingEnabledState(enable: Boolean) {
        this.pagingEnabled = enable
    }
}
