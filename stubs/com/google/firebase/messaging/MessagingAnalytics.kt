// Stand-in for Firebase Cloud Messaging's analytics hook (MessagingAnalytics): a received
// notification is recorded as the analytics event "_nr" and written to logcat.
package com.google.firebase.messaging

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics

object MessagingAnalytics {

    private const val TAG = "FirebaseMessaging"

    @JvmStatic
    fun logNotificationReceived(intent: Intent) {
        val params = Bundle()
        intent.getStringExtra("google.message_id")?.let { params.putString("message_id", it) }
        params.putString("message_type", intent.getStringExtra("message_type") ?: "gcm")
        intent.getStringExtra("from")?.let { params.putString("message_from", it) }
        Log.d(TAG, "Notification received: $params")
        FirebaseAnalytics.recordInternalEvent("_nr", params)
    }
}
