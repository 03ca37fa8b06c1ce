/*
 * Click handler that logs the click, dismisses the dialog, then deletes one history entry through
 * the adapter.
 */
package com.alvirix.qr.code.scanner.views.history

import android.app.Dialog
import android.view.View
import app.analytics.AnalyticsLogger
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class DeleteItemOkListener(
    private val dialogDelete: Dialog,
    private val adapter: RecyclerViewHistoryAdapter,
    private val position: Int,
    private val barcodeEntity: BarcodeEntity
) : (View) -> Unit {
    override fun invoke(v: View) {
        AnalyticsLogger.getInstance().logButtonClick("RecyclerViewHistoryAdapter_Delete")
        dialogDelete.dismiss()
        // Position and entity are fixed at construction, so this targets the row the listener was
        // built for.
        RecyclerViewHistoryAdapter.deleteItem(adapter, position, barcodeEntity)
    }
}
