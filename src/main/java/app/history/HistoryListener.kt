/*
 * Callback that receives a loaded barcode list, which may be null.
 */
package app.history

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.views.basic.ContextOwner

interface HistoryListener : ContextOwner {
    fun onResult(result: List<BarcodeEntity>?)
}
