/*
 * Suggests a WPA2 Wi-Fi network to the system and opens the Wi-Fi settings screen so the user can
 * connect. A post-connection receiver is registered on the application context the first time and
 * kept in postConnectionReceiver; the receiver only logs the broadcast.
 */
package com.alvirix.qr.code.scanner.utils

import alvirix.module.common.utils.DebugLogger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.provider.Settings

object WifiSuggestionHelper {

    private var postConnectionReceiver: PostConnectionReceiver? = null

    class PostConnectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION) {
                DebugLogger.logWithTag("intent.action ${intent.action}")
            }
        }
    }

    fun addWifiSuggestion(context: Context,
                          wifiName: String,
                          wifiPass: String
    ) {
        // Requiring app interaction is what lets the system send the post-connection broadcast to
        // a receiver registered at runtime.
        val suggestion = WifiNetworkSuggestion.Builder()
            .setSsid(wifiName)
            .setWpa2Passphrase(wifiPass)
            .setIsAppInteractionRequired(true)
            .build()

        val suggestionsList = ArrayList<WifiNetworkSuggestion>().apply {
            add(suggestion)
        }

        val wifiManager: WifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Removing the same suggestion first means the add that follows does not find an existing
        // copy of it.
        wifiManager.removeNetworkSuggestions(suggestionsList)

        // A status other than success is only logged; the settings screen still opens.
        if (wifiManager.addNetworkSuggestions(suggestionsList) != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            DebugLogger.logWithTag("do error handling here STATUS_NETWORK_SUGGESTIONS_SUCCESS 0")
        }

        val intentFilter = IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)
        if (postConnectionReceiver == null) {
            val receiver = PostConnectionReceiver()
            postConnectionReceiver = receiver
            context.applicationContext.registerReceiver(receiver, intentFilter)
        }
        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }
}
