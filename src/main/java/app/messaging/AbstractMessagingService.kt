/*
 * Intercepts Firebase Cloud Messaging intents before the library's default handling, drops
 * repeated message ids, and turns data messages into RemoteMessage objects that subclasses receive
 * through dispatchMessage. handleIntent routes by action: receive intents go through the duplicate
 * check and conversion, token intents go to onNewToken, and other actions are ignored. Recent ids
 * persist in a bounded queue shared across calls.
 */
package app.messaging

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.MessagingAnalytics
import com.google.firebase.messaging.RemoteMessage
import java.util.ArrayDeque
import java.util.Queue

abstract class AbstractMessagingService : FirebaseMessagingService() {
    val receiveAction = "com.google.android.c2dm.intent.RECEIVE"
    val newTokenAction = "com.google.firebase.messaging.NEW_TOKEN"
    val tokenExtraKey = "token"
    val maxRecentIds = 10
    /**
     * Holds at most maxRecentIds ids in arrival order, and the oldest id is removed first.
     */
    val recentMessageIds: Queue<String> = ArrayDeque(maxRecentIds)

    fun alreadyReceivedMessage(messageId: String?): Boolean {
        // Null or empty ids are never treated as duplicates and are never recorded.
        if (messageId.isNullOrEmpty()) {
            return false
        }
        if (recentMessageIds.contains(messageId)) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                // The message text is built but not written anywhere.
                "Received duplicate message: $messageId"
            }
            return true
        }
        // With 10 ids stored, an 11th new id evicts the first one before it is added.
        if (recentMessageIds.size >= maxRecentIds) {
            recentMessageIds.remove()
        }
        recentMessageIds.add(messageId)
        return false
    }

    abstract fun dispatchMessage(remoteMessage: RemoteMessage)

    @SuppressLint("RestrictedApi")
    override fun handleIntent(intent: Intent) {
        when (val action = intent.action) {
            receiveAction, "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" -> {
                if (alreadyReceivedMessage(intent.getStringExtra("google.message_id"))) {
                    return
                }
                // A missing message_type is handled as an ordinary data message.
                val messageType = intent.getStringExtra("message_type") ?: "gcm"
                when (messageType) {
                    "gcm" -> {
                        MessagingAnalytics.logNotificationReceived(intent)
                        try {
                            if (intent.extras != null) {
                                val builder = RemoteMessage.Builder("RingmeMessagingService")
                                // Every extra is copied in its string form, so a null value
                                // becomes the text "null".
                                for (key in intent.extras!!.keySet()) {
                                    builder.addData(key, "${intent.extras!![key]}")
                                }
                                onMessageReceived(builder.build())
                            } else {
                                super.handleIntent(intent)
                            }
                        } catch (exception: Exception) {
                            // Any failure while copying extras hands the intent back to the
                            // library's own handling.
                            super.handleIntent(intent)
                        }
                    }

                    else -> {
                        super.handleIntent(intent)
                    }


                }
            }

            newTokenAction -> {
                // The !! throws if the token extra is absent.
                onNewToken(intent.getStringExtra(tokenExtraKey)!!)
            }

            else -> {
                // The message text is built but not written anywhere.
                "Unknown intent action: $action"
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // The superclass runs first, and then the subclass receives the message.
        dispatchMessage(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The message text is built but not written anywhere.
        "onNewToken: $token"
    }
}
