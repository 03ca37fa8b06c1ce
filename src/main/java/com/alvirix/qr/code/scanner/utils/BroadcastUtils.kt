package com.alvirix.qr.code.scanner.utils

import android.content.Context
import android.content.Intent

/**
 * Tells the history lists, the recent scans and the details screens that stored codes changed.
 * The broadcast goes through the Context to this app's package only.
 */
object BroadcastUtils {

    const val ACTION_DATA_CHANGE = "com.alvirix.qr.code.scanner.intent.action.data.change"
    const val EXTRA_BROADCAST_CODE = "intent_extras_broadcast_code"
    const val EXTRA_BARCODE_ID = "intent_extras_base_qr_code_id"

    enum class BroadcastCode {
        INSERT_DATA, UPDATE_DATA, DELETE_DATA, FAVORITES_CHANGE
    }

    fun sendBroadcast(context: Context, code: BroadcastCode) {
        sendBroadcastForId(context, code, null)
    }

    fun send(context: Context, code: BroadcastCode) {
        sendBroadcastForId(context, code, null)
    }

    /**
     * A non-null id names the row that changed; the details screen reloads that row.
     */
    fun sendBroadcastForId(context: Context, code: BroadcastCode, id: String?) {
        val intent = Intent(ACTION_DATA_CHANGE)
        intent.setPackage(context.packageName)
        intent.putExtra(EXTRA_BROADCAST_CODE, code.name)
        if (id != null) {
            intent.putExtra(EXTRA_BARCODE_ID, id)
        }
        context.sendBroadcast(intent)
    }
}
