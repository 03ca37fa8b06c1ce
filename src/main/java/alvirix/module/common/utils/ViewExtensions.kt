/*
 * Attaches click listeners that drop clicks arriving within the UiUtils interval and log each
 * accepted click through AnalyticsManager before the caller's handler runs. setTouchFeedback dims
 * a view to half opacity while it is pressed.
 */
package alvirix.module.common.utils

import android.view.MotionEvent
import android.view.View

fun View.setCommClickListener(
    tagScreen: String, tagButton: String? = null, timeBetweenClick: Int = 300, onClick: (View) -> Unit) {
    // Same behaviour as setClickListenerWithDialog, with no dialog tag.
    setClickListenerWithDialog(tagScreen = tagScreen, tagDialog = null, tagButton = tagButton, timeBetweenClick = timeBetweenClick, onClick = { onClick(it) })
}

fun View?.setClickListenerWithDialog(
    tagScreen: String? = null, tagDialog: String? = null, tagButton: String? = null, timeBetweenClick: Int = 300, onClick: (View) -> Unit){
    if (this == null) return
    setOnClickListener {
        // A throttled click is dropped completely: it is neither logged nor passed to onClick.
        if (UiUtils.isIntervalNotElapsed(timeBetweenClick)) return@setOnClickListener
        // With a button tag, the tag is logged; without one, the view itself is passed. A missing
        // screen tag is logged as the text "null".
        if (tagButton != null) {
            AnalyticsManager.getInstance().logClickButtonEvent(tagScreen ?: "null", tagDialog, tagButton)
        } else {
            AnalyticsManager.getInstance().logClickButtonView(tagScreen ?: "null", tagDialog, this)
        }
        onClick.invoke(it)
    }
}

fun View?.setTouchFeedback() {
    this?.setOnTouchListener { interestView, e ->
        when (e.action) {
            MotionEvent.ACTION_DOWN -> interestView.alpha = 0.5f
            MotionEvent.ACTION_UP -> {
                // A non-clickable view is clicked here when the finger is lifted; a clickable view
                // gets its click from the normal handling.
                if (!interestView.isClickable) interestView.performClick()
                interestView.alpha = 1f
            }
            MotionEvent.ACTION_CANCEL -> interestView.alpha = 1f
        }
        // Returning false leaves the event to the view's own touch handling.
        return@setOnTouchListener false
    }
}

/** The same tracked click, for callers that pass the view as the first argument. */
fun setCommClickListener(view: View?, tagScreen: String, tagButton: String? = null, onClick: View.() -> Unit) =
    view.setClickListenerWithDialog(tagScreen = tagScreen, tagButton = tagButton) { it.onClick() }
