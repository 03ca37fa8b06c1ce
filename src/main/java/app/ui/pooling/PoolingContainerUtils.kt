package app.ui.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.customview.poolingcontainer.R

/**
 * Notify all pooling container listeners within the [View]'s view hierarchy that the [View] or any
 * of its parents are being released.
 */
internal fun View.releaseViewTree() {
    // allViews yields the view itself and every descendant, so each holder in the whole subtree is
    // notified, including this view's own.
    allViews.forEach { it.getListenerHolder().notifyReleased() }
}

/**
 * Notify all pooling container listeners within the [ViewGroup]'s children that the [ViewGroup] is
 * being released.
 */
internal fun ViewGroup.releaseGroupChildren() {
    // children covers direct children only, so this group's own listeners are not notified.
    children.forEach { it.getListenerHolder().notifyReleased() }
}

/**
 * Creates and tags a holder on first access, so later calls on the same view return that same
 * instance.
 */
internal fun View.getListenerHolder(): PoolingContainerListenerHolder {
    return getTag(R.id.pooling_container_listener_holder_tag)
            as PoolingContainerListenerHolder?
            ?: PoolingContainerListenerHolder().also {
                setTag(R.id.pooling_container_listener_holder_tag, it)
            }
}
/**
 * Reads false when the tag was never set or holds anything other than true.
 */
var View.isPoolingContainer: Boolean
    get() = getTag(R.id.is_pooling_container_tag) == true
    set(value) {
        setTag(R.id.is_pooling_container_tag, value)
    }
