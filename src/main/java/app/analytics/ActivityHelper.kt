/*
 * Base holding an activity and billing listener; onStart and onStop do nothing.
 */
package app.analytics

import android.app.Activity

open class ActivityHelper protected constructor(
        protected val activity: Activity,
        protected var listener: BillingListener
) {
    fun onStart() {}
    fun onStop() {}
}
