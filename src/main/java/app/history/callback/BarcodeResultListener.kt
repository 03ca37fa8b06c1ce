package app.history.callback

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.views.basic.ContextOwner

/**
 * onSuccess receives the entity. onError2 receives only an error-type string.
 */
interface BarcodeResultListener : ContextOwner {
    fun onSuccess(result: BarcodeEntity)

    fun onError2(errType: String)
}
