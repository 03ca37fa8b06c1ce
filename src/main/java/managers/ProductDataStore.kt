/*
 * Reads and writes product strings in one private SharedPreferences file. Each write appends
 * dataSeparator and the current time in milliseconds, so writeProductData("k", "abc") stores abc,
 * then the separator, then the timestamp. readProductData returns that whole string. Exceptions
 * are logged, and a failed read returns null.
 */
package managers

import alvirix.module.common.utils.DebugLogger
import android.content.Context
import base.AppContextHolder

object ProductDataStore {
    @JvmField
    var preferencesFileName: String = "BARCODE_PRODUCT_CONTAINER"
    @JvmField
    var dataSeparator: String = ";,.;;"

    fun getDataSeparator(): String = dataSeparator

    fun readProductData(key: String): String? {
        return try {
            AppContextHolder.appContext
                .getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE)
                .getString(key, "")
        } catch (e: Exception) {
            DebugLogger.logException(e)
            null
        }
    }

    fun writeProductData(key: String, data: String) {
        try {
            AppContextHolder.appContext
                .getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE)
                .edit()
                .run {
                    putString(
                        key,
                        "$data$dataSeparator${System.currentTimeMillis()}"
                    )
                    // apply writes to disk in the background, so the catch only sees errors raised
                    // before that point.
                    apply()
                }
        } catch (e: Exception) {
            DebugLogger.logException(e)
        }
    }
}
