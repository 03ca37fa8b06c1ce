/*
 * Defers a fragment's first load until its view exists, then calls onLazyLoad at most once.
 * onViewCreated stores the view and saved state and marks the view as created, setUserVisibleHint
 * records visibility, and dataLoaded blocks repeats. onActivityCreated and setUserVisibleHint call
 * lazyLoadIfVisible, which also needs the visible hint. Unhiding and onAdPageSelected call
 * lazyLoad, which skips the visibility check.
 */
package com.alvirix.qr.code.scanner.views.basic

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.BaseFragment

abstract class LazyFragment : BaseFragment() {
    private var viewCreated = false
    private var userVisible = false
    private var dataLoaded = false
    private var contentView: View? = null
    private var viewSavedState: Bundle? = null

    /**
     * The base version marks the data loaded. Overrides need not call super, because both callers
     * set dataLoaded afterwards.
     */
    open fun onLazyLoad(contentView: View?, viewSavedState: Bundle?) {
        dataLoaded = true;
    }

    fun lazyLoad() {
        if (dataLoaded || !viewCreated) {
            return
        }

        onLazyLoad(contentView, viewSavedState)
        dataLoaded = true
    }

    /** Called by the main screen when this tab's page is selected. */
    fun onAdPageSelected() = lazyLoad()

    // Runs onLazyLoad once, after the view exists and the fragment is visible to the user
    fun lazyLoadIfVisible() {
        if (dataLoaded || !userVisible || !viewCreated) {
            return
        }
        onLazyLoad(contentView, viewSavedState)
        dataLoaded = true
    }

    /**
     * This runs after onViewCreated, so a visible hint that arrived before the view existed gets
     * its load here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lazyLoadIfVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        lazyLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view
        viewSavedState = savedInstanceState
        viewCreated = true
    }

    /**
     * The hint can arrive before the view exists. Then viewCreated blocks the load and
     * onActivityCreated tries again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        lazyLoadIfVisible()
    }

    /**
     * requireActivity throws if the fragment is not attached.
     */
    fun hasPermission(permission: String): Boolean =
        (ContextCompat.checkSelfPermission(requireActivity(),
            permission) == PackageManager.PERMISSION_GRANTED)
}
