package alvirix.module.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import b.AppContextHolder
import k0.p_2
import l0.a_2

object PermissionUtils {

    fun hasPermission(contextNullable: Context?, permission: String): Boolean {
        // A null context falls back to the application context.
        return a_2.checkSelfPermission(
            contextNullable ?: AppContextHolder.appContext.getContext(), permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun areNotificationsEnabled(context: Context? = null): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions take the first branch.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            p_2.c(context ?: AppContextHolder.appContext.getContext()).a()
        } else hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
    }
}
