// Stand-in for Firebase Cloud Messaging's analytics hook (MessagingAnalytics): logging a received
// notification does nothing.
package com.google.firebase.messaging

import android.content.Intent

object MessagingAnalytics {

    @JvmStatic
    fun logNotificationReceived(intent: Intent) {
    }
}
