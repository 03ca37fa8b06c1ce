// Stand-in for Firebase Cloud Messaging's service base class (FirebaseMessagingService): binding
// returns null, and handleIntent, onMessageReceived and onNewToken do nothing; subclasses override
// them.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun handleIntent(intent: Intent) {
    }

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }
}
