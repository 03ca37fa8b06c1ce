/*
 * A ViewPager whose swiping can be turned off and whose page-change animation length can be fixed.
 * Touch handling reaches the pager only while paging is enabled. setDurationScroll swaps in a
 * DurationScroller, so every later scroll uses the given length.
 */
package alvirix.module.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class CommSwipeViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var isPagingEnabled = true
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // With paging off this returns false without calling super, so the pager neither
        // intercepts nor consumes touches and children still get them. Page changes made in code
        // are not affected by this flag.
        return this.isPagingEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return this.isPagingEnabled && super.onTouchEvent(event)
    }

    fun setDurationScroll(millis: Int) {
        try {
            // Replace ViewPager's internal scroller through reflection
            val reg = ViewPager::class.java.getDeclaredField("j")
            reg.isAccessible = true
            reg[this] = DurationScroller(context, millis)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setPagingEnabled(enabled: Boolean) {
        this.isPagingEnabled = enabled
    }

    class DurationScroller(context: Context?, durationScroll: Int) : Scroller(context, DecelerateInterpolator()) {
        var durationScroll: Int

        init {
            this.durationScroll = durationScroll
        }

        /**
         * The duration the pager asks for is ignored in favour of durationScroll, which is read on
         * each call, so changing it later affects the scrolls that follow.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, durationScroll)
        }
    }
}
