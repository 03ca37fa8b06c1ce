/*
 * Creates the app's high-importance notification channel and posts notifications on it, logging an
 * analytics event in both cases. createNotificationChannel must run before showNotification on
 * Android 8 and later, because a post to a channel that does not exist is not shown.
 */
package com.alvirix.qr.code.scanner.utils

import alvirix.module.common.utils.AnalyticsManager
import alvirix.module.common.utils.PermissionUtils
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.alvirix.qr.code.scanner.R
import org.joda.time.LocalTime

object NotificationHelper {
    fun showNotification(context: Context, title: String, message: String, pdiOpenApp: PendingIntent) {
        val notificationManager = NotificationManagerCompat.from(context)

        // Priority 2 is the NotificationCompat maximum and applies where channels do not exist; on
        // newer versions the channel's importance and sound take precedence.
        val builder = NotificationCompat.Builder(context, "DEFAULT_CHANNEL_ID")
            .setPriority(2)
            .setSmallIcon(R.drawable.ic_ntf_logo)
            .setColor(Color.parseColor("#0062F5"))
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pdiOpenApp)
            .setAutoCancel(true)
            .setShowWhen(false)
            .setSound(Uri.parse("android.resource://${context.packageName}/${R.raw.scan_success}"))
            .setGroup("DEFAULT_CHANNEL_ID")

        // Without notification permission nothing is posted and only a no_permission event is
        // logged. Otherwise the fixed id 1708 makes each post replace the previous one.
        if (PermissionUtils.areNotificationsEnabled()) {
            AnalyticsManager.getInstance().logCustomEvent(
                "notification_post",
                Bundle().apply {
                    // Records the local hour, for example "14h" at 2 pm.
                    putString(
                        "local_hour",
                        "${LocalTime.now().hourOfDay}h"
                    )
                }
            )
            // Show the notification
            notificationManager.notify(1708, builder.build())
        } else {
            AnalyticsManager.getInstance().logCustomEvent(
                "notification_post",
                Bundle().apply {
                    putString(
                        "notification_attribute",
                        "no_permission"
                    )
                }
            )
        }
    }

    /**
     * Once a channel with this id exists, a later call can update its name but not its sound or
     * importance, which keep their first values.
     */
    fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            "DEFAULT_CHANNEL_ID",
            context.getString(R.string.channel_name),
            NotificationManager.IMPORTANCE_HIGH
        )

        // Set the sound for notifications
        val soundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.scan_success}")
        val audioAttributes = android.media.AudioAttributes.Builder()
            .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
            .build()

        channel.setSound(soundUri, audioAttributes)

        NotificationManagerCompat.from(context)
            .createNotificationChannels(listOf(channel))
    }
}
