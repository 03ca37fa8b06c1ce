package com.alvirix.qr.code.scanner.views.tabs

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ui.InAppUpdateActivity
import com.alvirix.qr.code.scanner.views.dialog.DialogQualityPrompt
import kotlin.jvm.internal.FunctionAdapter

class FragmentMainTabScanner : Fragment() {


    private fun initView() {
        appProperties.showRatingRequest(requireActivity()) { isAccept, rate ->
            DialogQualityPrompt.Companion.handleRateResult(activity as InAppUpdateActivity?, isAccept, rate)
        }
    }
}

/**
 * Observer that forwards each value to a plain Kotlin function. Equality and hash follow the
 * wrapped function, so two wrappers around the same function match when an observer is looked up
 * or removed.
 */
class ObserverWrapper<T>(private val function: (t: T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
    /**
     * Equal to any Observer that is also a FunctionAdapter delegating to the same function.
     */
    override fun equals(other: Any?): Boolean {
        return ((other is Observer<*>) && (other is FunctionAdapter) && (this.getFunctionDelegate() == other.getFunctionDelegate()))
    }
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
