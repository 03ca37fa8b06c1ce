/*
 * Fills in the hooks of HistoryListBasicFragment for barcodes the user created. A
 * CreatedBarcodeLoader serves as the presenter, and the sort order is read from and written back
 * to the created-code sort preference. The header gets the created-code title, subtitle and search
 * icon.
 */
package com.alvirix.qr.code.scanner.views.history.fragments

import android.os.Bundle
import android.view.View
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import config.FeatureFlags
import config.PreferenceStore
import app.history.CreatedBarcodeLoader

class CreatedCodeHistoryFragment : HistoryListBasicFragment() {

    companion object {
        /**
         * Returns a new instance that carries an empty argument bundle.
         */
        fun create(): CreatedCodeHistoryFragment{
            val bundle = Bundle()
            val f = CreatedCodeHistoryFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun setupContent() {
        presenter = CreatedBarcodeLoader(requireActivity())
    }

    /**
     * Jumps to tab 3 when IS_SHOW_TAB_QR_AI is enabled and to tab 2 otherwise; the safe cast turns
     * this into a no-op if the host is not ActivityMain.
     */
    override fun openScanner() {
        (activity as? ActivityMain)?.selectTab(if (FeatureFlags.isEnabled("IS_SHOW_TAB_QR_AI")) 3 else 2)
    }

    override val defaultSortType: Int
        get() = PreferenceStore.getInt("PREF_KEY_CREATED_CODE_HISTORY_SORT_BY")

    override fun onSortChanged() {
        PreferenceStore.putInt("PREF_KEY_CREATED_CODE_HISTORY_SORT_BY", sortType)
    }

    override fun setupAdapter() {
        setContentVisibility(View.VISIBLE)
        // Uses the same key that onSortChanged writes, so the last chosen sort order is restored
        // the next time the adapter is set up.
        sortType = PreferenceStore.getInt("PREF_KEY_CREATED_CODE_HISTORY_SORT_BY")
        sortReversed = PreferenceStore.getBoolean("PREF_KEY_SHOW_FAVORITES_CREATED_CODE_HISTORY")
        searchIcon?.setImageResource(R.drawable.ic_search_created_code)
        subtitleView?.text = getString(R.string.title_max_num_created_barcode)
        defaultTitle = getString(R.string.title_tab_2)
        titleView?.setText(defaultTitle)
    }

    override fun initSearch() {}

    /**
     * Asks the DAO on every read instead of caching the answer.
     */
    override val isSelectionEnabled: Boolean get() {
        return RoomDatabase.getBarcodeDAO().isCreatedBarcodeExist()
    }

    fun setContentVisibility(visibility: Int) {
        chooseSortButton?.visibility = visibility
    }

}
