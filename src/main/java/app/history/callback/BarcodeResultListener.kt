package app.history.callback

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.views.basic.ContextOwner

/**
 * onSuccess receives the entity. onFailure receives only an error-type string.
 */
interface BarcodeResultListener : ContextOwner {
    fun onSuccess(result: BarcodeEntity)

    fun onFailure(errType: String)
}
