/*
 * Collects pooling container listeners and, on notifyReleased, calls each one's onRelease from the
 * last added to the first.
 */
package app.ui.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

internal class PoolingContainerListenerHolder {
    val listeners = ArrayList<PoolingContainerListener>()
    fun notifyReleased() {
        for (i in listeners.lastIndex downTo 0) {
            listeners[i].onRelease()
        }
    }
}
