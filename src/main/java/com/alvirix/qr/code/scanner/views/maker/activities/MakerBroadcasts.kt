package com.alvirix.qr.code.scanner.views.maker.activities

import android.content.Context
import com.alvirix.qr.code.scanner.utils.BroadcastUtils

/**
 * Tells the history lists and an open details screen that the maker saved a code. Kept in Kotlin
 * so that ActivityMakeBarcodeBasic (Java) reaches BroadcastUtils the way the Kotlin callers do.
 */
object MakerBroadcasts {
    @JvmStatic
    fun codeInserted(context: Context) {
        BroadcastUtils.sendBroadcast(context, BroadcastUtils.BroadcastCode.INSERT_DATA)
    }

    /** The id lets the details screen reload the edited row. */
    @JvmStatic
    fun codeUpdated(context: Context, id: String) {
        BroadcastUtils.sendBroadcastForId(context, BroadcastUtils.BroadcastCode.UPDATE_DATA, id)
    }
}
