package com.alvirix.qr.code.scanner.utils

import android.content.Context
import android.net.wifi.WifiManager

object WifiUtils {
    /**
     * Custom function to check whether Wifi is enabled or not
     * Get instance of system's Wifi Manager, used for getting info about the state of Wifi
     */

        fun isWifiEnabled(context: Context): Boolean {
            // Any failure, including a missing or wrong service, reports false instead of
            // throwing.
            return try {
                val wifiManager =
                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.isWifiEnabled
            } catch (e: Exception) {
                false
            }
        }
}
