/*
 * Runs a barcode query and hands the resulting list to a HistoryListener, which is stored as the
 * holder's parent. setListener must be called before loadBarcodes, because getListener throws when
 * no parent is set. Subclasses supply queryBarcodes; the base version always throws.
 */
package app.history

import android.content.Context
import com.alvirix.qr.code.scanner.misc.BasicRuntimeException
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.views.basic.ContextHolder

open class BarcodeListLoader(context: Context) : ContextHolder() {
    init {
        this.context = context
    }

    //0 Newest
    //1 Name
    //2 Type
    //3 Source
    //4 Only Like
    open fun queryBarcodes(
        showOnlyFavorites: Boolean,
        sortType: Int,
        searchKey: String
    ): List<BarcodeEntity> {
        throw NullPointerException()
    }

    fun getListener(): HistoryListener {
        return (this.parent ?: throw BasicRuntimeException("CreateListener not set")) as HistoryListener
    }

    fun loadBarcodes(showOnlyFavorites: Boolean, sortType: Int, searchKey: String) {
        val barcodes = queryBarcodes(showOnlyFavorites, sortType, searchKey)
        // The query and the callback run in the same call on the caller's thread.
        getListener().onResult(barcodes)
    }

    fun setListener(listener: HistoryListener?) {
        this.parent = listener ?: throw BasicRuntimeException("Invalid HistoryListener")
    }
}
