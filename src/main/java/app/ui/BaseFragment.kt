package app.ui

import androidx.fragment.app.Fragment

/**
 * Base Fragment with lifecycle-safe state checks.
 */
abstract class BaseFragment : Fragment() {

    /** Set to true once the fragment is destroyed */
    var isDestroyed = false

    /**
     * Returns true if the fragment is not in a valid state to perform actions.
     */
    open fun isInvalidState(): Boolean {
        // Any one condition is enough; view == null also covers calls before onCreateView or after
        // onDestroyView.
        return (!hasActiveActivity() || isRemoving || activity == null || isDetached || !isAdded || isDestroyed || view == null)
    }

    open fun isValidState(): Boolean = !isInvalidState()

    open fun hasActiveActivity(): Boolean {
        val activity = activity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    override fun onDestroy() {
        // Set before super so teardown checks already see it.
        isDestroyed = true
        super.onDestroy()
    }
}
