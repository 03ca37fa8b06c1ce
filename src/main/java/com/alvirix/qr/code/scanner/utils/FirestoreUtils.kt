/*
 * Builds field maps describing the device, locale, country and timing, and writes them as
 * Firestore documents to two collections: one document per opened notification, and one document
 * per FCM token for daily registration. Both writers take context from AppContextHolder, share the
 * timezone offset and timestamp formatters, and report results only through DebugLogger.
 * registerFcmForDaily sets a preference flag to failed before uploading and clears it only in the
 * success callback, so the flag can be checked afterwards.
 */
package com.alvirix.qr.code.scanner.utils

import alvirix.module.common.utils.DebugLogger
import alvirix.module.common.utils.PermissionUtils
import base.AppContextHolder
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.ktx.firestore
import config.PreferenceStore
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object FirestoreUtils {

    /**
     * Filled from the "FCM_TOKEN" preference only while null, so once set it is not reread even if
     * the stored token later changes.
     */
    var fcmToken: String? = null
        private set

    fun formatTimestamp(timestamp: Long): String {
        // Uses the device's default time zone, so 0L on a UTC+7 device gives
        // "1970-01-01_07:00:00"; a fresh formatter is built on every call.
        val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US)
        return sdf.format(Date(timestamp))
    }

    fun formatTimestampUtc(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US)
        // Pinned to UTC, so 0L always gives "1970-01-01_00:00:00" whatever the device zone is.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date(timestamp))
    }

    val timezoneOffset: String
        // Helper method to get timezone offset
        get() {
            // The GMT calendar only supplies the current instant; the "Z" formatter uses the
            // default zone, so the result is the device offset, such as "+0700".
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
            val date = calendar.time
            val format = SimpleDateFormat("Z")
            return format.format(date)
        }

    /**
     * Logs notification open event to Firestore
     */
    fun logNotificationOpen(
        title: String?, message: String?,
        titleEn: String?, messageEn: String?,
        timestamp: Long, source: String?
    ) {
        try {
            val context = AppContextHolder.getContext()
            val appOpenTimestamp = System.currentTimeMillis()
            // This is the notification timestamp in UTC, not the open time; it fills the UTC field
            // and also prefixes the document id.
            val utcClientOpenedTime = formatTimestampUtc(timestamp)

            val openData: MutableMap<String, Any> = HashMap()
            // Client date time
            openData["client_opened_time"] = appOpenTimestamp
            openData["client_opened_time_formatted"] =
                formatTimestamp(appOpenTimestamp)

            // Notification time
            openData["notification_time"] = timestamp
            openData["notification_time_formatted"] =
                formatTimestamp(timestamp)
            openData["notification_time_utc_formatted"] = utcClientOpenedTime

            // Integer division truncates, so an open 2500 ms after the notification gives 2, and a
            // timestamp in the future gives a negative value.
            val timeToOpenSeconds = (appOpenTimestamp - timestamp) / 1000
            openData["time_to_open_seconds"] = timeToOpenSeconds

            // Notification content
            openData["title"] = title ?: ""
            openData["message"] = message ?: ""
            openData["title_en"] = titleEn ?: ""
            openData["message_en"] = messageEn ?: ""

            openData["os_api_level"] = Build.VERSION.RELEASE

            openData["app_version"] = 51
            openData["timezone"] = timezoneOffset
            openData["device_brand"] = Build.BRAND
            openData["device_manufacturer"] = Build.MANUFACTURER
            openData["device_model"] = Build.MODEL
            openData["device_name"] = Build.DEVICE
            openData["device_product"] = Build.PRODUCT
            openData["user_language"] = context.resources.configuration.locales
                .get(0).language

            val wifiCountry = CountryDetector.detectCountry(
                context,
                "unknown"
            )

            // Map values must be non-null, so a null country falls back to "unknown".
            openData["user_country"] = wifiCountry ?: "unknown"

            for ((key, value) in openData) {
                DebugLogger.logMessage("$key: $value")
            }

            val db = Firebase.firestore
            // The random suffix from 0 to 999999 keeps repeated opens of the same notification in
            // separate documents; for timestamp 0 the id looks like "1970-01-01_00:00:00_0_42".
            val documentId =
                utcClientOpenedTime + "_" + timestamp + "_" + (0..999999).random()
            // The write is asynchronous: the method returns before either listener runs, and the
            // catch below only sees errors thrown while building or starting the write.
            db.collection("notification_opens")
                .document(documentId)
                .set(openData)
                .addOnSuccessListener {
                    DebugLogger.logMessage("Notification open logged successfully")
                }
                .addOnFailureListener { e: Exception? ->
                    DebugLogger.logMessage("Failed to log notification open")
                }
        } catch (e: Exception) {
            DebugLogger.logMessage("Error logging notification: " + e.message)
        }
    }

    /**
     * Returns false only when no token is stored. A true result means an upload was started;
     * success is recorded later through the flag and timestamp preferences.
     */
    fun registerFcmForDaily(): Boolean {
        // 1. Mark as failed until the upload succeeds
        PreferenceStore.setBoolean("IS_FCM_TOKEN_REG_DAILY_FAILED", true)

        // 2. Check or Get FCM Token
        if (fcmToken == null) {
            fcmToken =
                PreferenceStore.getString("FCM_TOKEN")
        }
        if (fcmToken.isNullOrEmpty()) return false

        // 3. Info to register
        val context = AppContextHolder.getContext()

        // 4. Process register
        try {
            val tokenData: MutableMap<String, Any> = HashMap()
            // put in collection "fcm_token_daily"
            tokenData["client_updated_time"] = System.currentTimeMillis()
            tokenData["os_api_level"] = Build.VERSION.RELEASE
            tokenData["app_version"] = 51
            tokenData["timezone"] = timezoneOffset
            // Stored as the strings "true" and "false", not as booleans.
            tokenData["is_allow_notification"] =
                if (PermissionUtils.areNotificationsEnabled(context)) "true" else "false"
            tokenData["user_language"] = context.resources.configuration.locales
                .get(0).language
            tokenData["user_country"] = CountryDetector.detectCountry(
                context,
                "unknown"
            ) ?: "unknown"

            // The token is the document id, so each daily call overwrites that token's single
            // document. fcmToken was checked to be non-empty above.
            Firebase.firestore.collection("fcm_token_daily")
                .document(fcmToken!!)
                .set(tokenData)
                .addOnSuccessListener {
                    DebugLogger.logMessage(fcmToken)
                    DebugLogger.logMessage("Firestore_updated_daily_successfully")
                    PreferenceStore.setBoolean("IS_FCM_TOKEN_REG_DAILY_FAILED", false)
                    PreferenceStore.setLong(
                        "FCM_DAILY_TOKEN_UPDATE_TIMESTAMP",
                        System.currentTimeMillis()
                    )
                }
                .addOnFailureListener { e: Exception? ->
                    DebugLogger.logMessage("Firestore_updated_daily_failed")
                }
        } catch (e: Exception) {
            // A thrown exception leaves the failed flag set, but the method still returns true.
            DebugLogger.logMessage("" + e)
        }

        return true
    }
}
