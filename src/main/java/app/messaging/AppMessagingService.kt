package app.messaging

import android.app.PendingIntent
import com.alvirix.qr.code.scanner.utils.NotificationHelper
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's messaging service: a message's notification title and body are shown through
 * NotificationHelper, and tapping it opens the app's launcher screen.
 */
class AppMessagingService : AbstractMessagingService() {

    override fun dispatchMessage(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification ?: return
        val launch = packageManager.getLaunchIntentForPackage(packageName) ?: return
        val openApp = PendingIntent.getActivity(
            this, 0, launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        NotificationHelper.showNotification(this, notification.title.orEmpty(), notification.body.orEmpty(), openApp)
    }
}
