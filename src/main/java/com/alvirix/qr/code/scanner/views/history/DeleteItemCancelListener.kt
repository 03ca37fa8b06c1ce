/*
 * Click handler that only dismisses the given dialog; no delete call is made here.
 */
package com.alvirix.qr.code.scanner.views.history

import android.app.Dialog
import android.view.View

class DeleteItemCancelListener(private val dialogDelete: Dialog) : (View) -> Unit {
    override fun invoke(v: View) {
        dialogDelete.dismiss()
    }
}
