// Stand-in for Firebase Cloud Messaging's service base class (FirebaseMessagingService): each
// intent the service is started with goes through handleIntent, which hands messages and new
// tokens to onMessageReceived and onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** Handles the intent on the calling (main) thread, then stops this start. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (intent != null) {
                handleIntent(intent)
            }
        } finally {
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    /**
     * A data message ("gcm" or no type) becomes a RemoteMessage of the intent's extras, as
     * strings; a new-token intent passes its "token" extra on. Anything else is logged and ignored.
     */
    open fun handleIntent(intent: Intent) {
        when (val action = intent.action) {
            ACTION_RECEIVE, ACTION_DIRECT_BOOT_RECEIVE -> {
                val messageType = intent.getStringExtra("message_type") ?: "gcm"
                if (messageType == "gcm") {
                    val builder = RemoteMessage.Builder(intent.getStringExtra("from") ?: "")
                    val extras = intent.extras
                    if (extras != null) {
                        for (key in extras.keySet()) {
                            @Suppress("DEPRECATION")
                            extras.get(key)?.let { builder.addData(key, it.toString()) }
                        }
                    }
                    onMessageReceived(builder.build())
                } else {
                    Log.d(TAG, "Message of type $messageType ignored")
                }
            }
            ACTION_NEW_TOKEN -> {
                val token = intent.getStringExtra("token")
                if (token != null) onNewToken(token) else Log.w(TAG, "New-token intent without a token")
            }
            else -> Log.d(TAG, "Unknown intent action: $action")
        }
    }

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "Message received: $remoteMessage")
    }

    open fun onNewToken(token: String) {
        Log.d(TAG, "New token received")
    }

    private companion object {
        const val TAG = "FirebaseMessaging"
        const val ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE"
        const val ACTION_DIRECT_BOOT_RECEIVE = "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
