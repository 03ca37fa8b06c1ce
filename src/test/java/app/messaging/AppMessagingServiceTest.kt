/*
 * Delivers a push message to the messaging service declared in the manifest and checks the
 * notification it shows. The service class is found by querying the package for the messaging
 * action, then built and started with a receive intent carrying a message id, title and body.
 * Exactly one notification must appear with that title and text, and its content intent must open
 * ActivitySplash. After all notifications are cancelled, the same message is delivered again, and
 * nothing must be shown.
 */
package app.messaging

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import com.alvirix.qr.code.scanner.testutil.Screens
import com.alvirix.qr.code.scanner.views.activities.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message delivered to the service that the manifest registers for messaging events. */
@RunWith(RobolectricTestRunner::class)
class AppMessagingServiceTest {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun messageShowsOneNotificationThatOpensTheLauncherScreen() {
        val app = Screens.app()
        // Granting POST_NOTIFICATIONS keeps the runtime notification permission from blocking the
        // post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // single() fails if no service, or more than one, handles the messaging action.
        val registered = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0
        ).single().serviceInfo
        val message = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "0:1700000000%abc")
            .putExtra("gcm.notification.title", "New template")
            .putExtra("gcm.notification.body", "Try the new QR design")
        // startCommand(0, 1) delivers the message with flags 0 and start id 1.
        val service = Robolectric.buildService(Class.forName(registered.name) as Class<Service>, message)
            .create().startCommand(0, 1)

        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)
        val shown = notifications.allNotifications.single()
        assertEquals("New template", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Try the new QR design", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The shadow of the content PendingIntent exposes the intent that tapping the notification
        // would launch.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(ActivitySplash::class.java.name, opens.component!!.className)

        manager.cancelAll()
        // The same intent, with the same message id, arrives again with start id 2; the test
        // expects this repeat to add no notification.
        service.withIntent(message).startCommand(0, 2)
        assertEquals(0, notifications.allNotifications.size)
    }
}
