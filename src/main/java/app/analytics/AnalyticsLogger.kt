/*
 * Sends Firebase Analytics events and user properties for button clicks, affiliate clicks, design
 * features, screen views and scanned or created codes. One lazily created instance is reached
 * through getInstance. Logging a scanned or created code stores its display type in shared
 * companion fields. The next logButtonClick reports that type in an extra follow-up event and
 * clears it, so each scan or creation is paired with at most one later click. Code totals are read
 * from the Room barcode DAO and stored as user properties.
 */
package app.analytics

import alvirix.module.common.utils.DebugLogger
import android.os.Bundle
import base.AppContextHolder
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger private constructor() {
    private val analytics = FirebaseAnalytics.getInstance(AppContextHolder.getAppContext())

    /**
     * Always logs name_count, so ("share", 2) sends "share_2". Counts 1 to 3 also send a milestone
     * event with the bare name, put into the same bundle over the old value.
     */
    fun logAffiliateClick(bttnName: String, clickedTimes: Int) {
        val bundle = Bundle()
        bundle.putString("click_button_ev_name", bttnName + "_" + clickedTimes)
        analytics.logEvent("click_button_affiliate_ev", bundle)
        when (clickedTimes) {
            1 -> {
                bundle.putString("click_button_ev_name", bttnName)
                analytics.logEvent("click_button_affiliate_1st_time_ev", bundle)
            }

            2 -> {
                bundle.putString("click_button_ev_name", bttnName)
                analytics.logEvent("click_button_affiliate_2nd_time_ev", bundle)
            }

            3 -> {
                bundle.putString("click_button_ev_name", bttnName)
                analytics.logEvent("click_button_affiliate_3rd_time_ev", bundle)
            }
        }
    }

    /**
     * Each of the four pending types that is non-empty produces its own follow-up event and is
     * then reset to empty. A second click therefore sends only the plain click event.
     */
    fun logButtonClick(bttnName: String) {
        var bundle = Bundle()
        bundle.putString("click_button_ev_name", bttnName)
        analytics.logEvent("click_button_ev", bundle)

        if (lastScannedCode.length > 0) {
            bundle = Bundle()
            bundle.putString("click_button_ev_name", bttnName)
            bundle.putString("codes_scanned_ev_type", lastScannedCode)
            analytics.logEvent("click_button_after_barcode_scanned_ev", bundle)
            lastScannedCode = ""
        }


        if (lastQrCode.length > 0) {
            bundle = Bundle()
            bundle.putString("click_button_ev_name", bttnName)
            bundle.putString("codes_scanned_ev_type", lastQrCode)
            analytics.logEvent("click_button_after_qr_scanned_ev", bundle)
            lastQrCode = ""
        }


        if (lastCreatedCode.length > 0) {
            bundle = Bundle()
            bundle.putString("click_button_ev_name", bttnName)
            bundle.putString("codes_created_ev_type", lastCreatedCode)
            analytics.logEvent("click_button_after_barcode_created_ev", bundle)
            lastCreatedCode = ""
        }


        if (lastCreatedQrCode.length > 0) {
            bundle = Bundle()
            bundle.putString("click_button_ev_name", bttnName)
            bundle.putString("codes_created_ev_type", lastCreatedQrCode)
            analytics.logEvent("click_button_after_qr_created_ev", bundle)
            lastCreatedQrCode = ""
        }
    }

    /**
     * Null and empty entries are skipped; every other entry sends its own success_design_ev.
     */
    fun logSuccessDesign(bttnName: Array<String?>) {
        for (i in bttnName.indices) {
            if (!bttnName[i].isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putString("feature_used_success_design_ev_name", bttnName[i])
                analytics.logEvent("success_design_ev", bundle)
            }
        }
    }

    fun logCreatedCode(baseBarcode: BarcodeEntity?) {
        if (baseBarcode == null) return
        val bundle = Bundle()
        val codeType = BarcodeHelper.getDisplayFormat(null, baseBarcode)
        bundle.putString("codes_created_ev_type", codeType)
        analytics.logEvent("codes_created_ev", bundle)
        // Read by the next logButtonClick. Format 11 also fills the QR slot, so that click sends
        // both the barcode and the QR follow-up events.
        lastCreatedCode = codeType
        // QR code format
        if (baseBarcode.barcodeFormat == 11) {
            lastCreatedQrCode = lastCreatedCode
        }
        DebugLogger.logWithTag(" $lastCreatedCode")
        logCreatedTotal()
    }

    fun logScannedCode(baseBarcode: BarcodeEntity?) {
        if (baseBarcode == null) return
        val bundle = Bundle()
        val codeType = BarcodeHelper.getDisplayFormat(null, baseBarcode)
        bundle.putString("codes_scanned_ev_type", codeType)
        analytics.logEvent("codes_scanned_ev", bundle)
        lastScannedCode = codeType
        // QR code format
        if (baseBarcode.barcodeFormat == 11) {
            lastQrCode = lastScannedCode
        }
        DebugLogger.logWithTag(" $lastScannedCode")
        // Mirrors logCreatedCode for scans, feeding the scanned and QR follow-up slots and the
        // scanned total.
        logScannedTotal()
    }

    /**
     * additional_data is added only when it is non-null and not empty; screen_class is always set.
     */
    fun logScreenView(screenClass: String, additionalData: String?) {
        val bundle = Bundle()
        bundle.putString("screen_class", screenClass)
        if (additionalData != null && additionalData != "") {
            bundle.putString("additional_data", additionalData)
        }
        analytics.logEvent("screen_view", bundle)
    }

    fun logCreatedTotal() {
        val codes = RoomDatabase.barcodeDAO.countTotalCreatedBarcode()
        // Adds one to the stored count, so 4 stored codes give the property value "total_5".
        val totalValue = codes + 1
        DebugLogger.logWithTag("codes_created_total $totalValue")
        analytics.setUserProperty("codes_created_total", "total_$totalValue")
    }

    fun logScannedTotal() {
        val codes = RoomDatabase.barcodeDAO.countTotalScannedBarcode()
        val totalValue = codes + 1
        DebugLogger.logWithTag("codes_scanned_total $totalValue")
        analytics.setUserProperty("codes_scanned_total", "total_$totalValue")
    }

    companion object {

        private var instance: AnalyticsLogger? = null

        /**
         * Public unlike the other three, so it can be set or cleared from outside; an empty string
         * means nothing is pending.
         */
        var lastScannedCode: String = ""
        private var lastQrCode: String = ""
        private var lastCreatedCode: String = ""
        private var lastCreatedQrCode: String = ""

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): AnalyticsLogger {

            if (instance == null) {
                instance = AnalyticsLogger()
            }
            return instance as AnalyticsLogger
        }
    }


}
