/*
 * Click handler that only dismisses the given dialog and deletes nothing.
 */
package com.alvirix.qr.code.scanner.views.history

import android.app.Dialog
import android.view.View

class ConfirmDeleteSelectedItemCancelListener(private val dialogDelete: Dialog) : (View) -> Unit {
    override fun invoke(v: View) {
        dialogDelete.dismiss()
    }
}
