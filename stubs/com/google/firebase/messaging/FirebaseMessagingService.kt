// Stand-in for Firebase Cloud Messaging's service base class (FirebaseMessagingService): each
// intent the service is started with goes to handleIntent on the calling thread, and the service
// stays, with its recent message ids; binding returns null. handleIntent, onMessageReceived and
// onNewToken do nothing here; subclasses override them.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { handleIntent(it) }
        return START_NOT_STICKY
    }

    open fun handleIntent(intent: Intent) {
    }

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }
}
