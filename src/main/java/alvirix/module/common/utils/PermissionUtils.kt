/*
 * Checks permissions and notification state, using the application context from AppContextHolder
 * whenever a null context is passed.
 */
package alvirix.module.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import base.AppContextHolder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    fun hasPermission(contextNullable: Context?, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            contextNullable ?: AppContextHolder.appContext.getContext(), permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun areNotificationsEnabled(context: Context? = null): Boolean {
        // Before API 33, notifications need no runtime permission, so the user's notification
        // setting is read instead. From API 33 on, the POST_NOTIFICATIONS grant is checked.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            NotificationManagerCompat.from(context ?: AppContextHolder.appContext.getContext()).areNotificationsEnabled()
        } else hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
    }
}
