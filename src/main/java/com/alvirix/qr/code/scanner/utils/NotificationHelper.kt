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
import com.alvirix.qr.code.scanner.R
import org.joda.time.LocalTime

object NotificationHelper {
    /**
     * Posts only when notifications are enabled. Either way one "notification_post" event is
     * logged: it carries the local hour on success and a no_permission attribute otherwise.
     */
    fun showNotification(context: Context, title: String, message: String, pdiOpenApp: PendingIntent) {
        val notificationManager = k0.p_2.c(context)

        val builder = k0.l_2.e_2(context, "DEFAULT_CHANNEL_ID")
            .s(2)
            .u(R.drawable.ic_ntf_logo)
            .g(Color.parseColor("#0062F5"))
            .j(title)
            .i(message)
            .w(k0.l_2.c_2().h(message))
            .h(pdiOpenApp)
            .e(true)
            .t(false)
            .v(Uri.parse("android.resource://${context.packageName}/${R.raw.scan_success}"))
            .n("DEFAULT_CHANNEL_ID")

        if (PermissionUtils.areNotificationsEnabled()) {
            AnalyticsManager.getInstance().logCustomEvent(
                "notification_post",
                Bundle().apply {
                    // Hour of day 0–23 with an "h" suffix, e.g. 14:05 gives "14h".
                    putString(
                        "local_hour",
                        "${LocalTime.now().hourOfDay}h"
                    )
                }
            )
            // Show the notification
            notificationManager.e(1708, builder.b())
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
     * The id must match the "DEFAULT_CHANNEL_ID" passed in showNotification. Sound and importance
     * are set here because the platform ignores later app changes to them once the channel exists.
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
            .setUsage(android.media.AudioAttributes.USAGE_ALARM)
            .build()

        channel.setSound(soundUri, audioAttributes)

        k0.p_2.c(context)
            .b(listOf(channel))
    }
}
