/*
 * Fills in the hooks of HistoryListBasicFragment for scanned barcodes, mirroring the created-code
 * fragment. It differs in using a ScannedBarcodeLoader presenter, the scanned-code sort and
 * favorites preference keys, and tab 0 as the scanner destination.
 */
package com.alvirix.qr.code.scanner.views.history.fragments

import android.os.Bundle
import com.alvirix.qr.code.scanner.R
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import config.PreferenceStore
import app.history.ScannedBarcodeLoader

class ScannedCodeHistoryFragment : HistoryListBasicFragment() {

    companion object {
        /**
         * Returns a new instance that carries an empty argument bundle.
         */
        fun create(): ScannedCodeHistoryFragment {
            val bundle = Bundle()
            val f = ScannedCodeHistoryFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun setupContent() {
        presenter = ScannedBarcodeLoader(requireActivity())
    }

    override fun openScanner() {
        (activity as ActivityMain).selectTab(0)
    }

    override val defaultSortType: Int
        get() = PreferenceStore.getInt("PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY")

    override fun onSortChanged() {
        PreferenceStore.putInt("PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY", sortType)
    }

    override fun setupAdapter() {
        // The sort type and reversed flag are restored from preferences each time the adapter is
        // set up. The sort key is the same one onSortChanged writes, so a changed sort survives
        // reopening.
        sortType = PreferenceStore.getInt("PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY")
        sortReversed = PreferenceStore.getBoolean("PREF_KEY_SHOW_FAVORITES_SCANNED_CODE_HISTORY")
        searchIcon?.setImageResource(R.drawable.ic_search)
        subtitleView?.text = getString(R.string.title_max_num_scanned_barcode)
        defaultTitle = getString(R.string.title_tab_1)
        titleView?.setText(defaultTitle)
    }

    override fun initSearch() {}

    /**
     * True only while the DAO's isScannedBarcodeExist returns true; it is queried on every read
     * rather than cached.
     */
    override val isSelectionEnabled: Boolean get() {
        return RoomDatabase.getBarcodeDAO().isScannedBarcodeExist()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
