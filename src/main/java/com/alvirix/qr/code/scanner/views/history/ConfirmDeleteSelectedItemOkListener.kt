/*
 * Click handler that dismisses the dialog, then has the adapter delete its selected items through
 * a class-level call.
 */
package com.alvirix.qr.code.scanner.views.history

import android.app.Dialog
import android.view.View

class ConfirmDeleteSelectedItemOkListener(
    private val dialogDelete: Dialog,
    private val adapter: RecyclerViewHistoryAdapter
) : (View) -> Unit {
    override fun invoke(v: View) {
        dialogDelete.dismiss()
        RecyclerViewHistoryAdapter.deleteSelectedItems(adapter)
    }
}
