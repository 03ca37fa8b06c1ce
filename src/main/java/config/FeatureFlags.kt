package config

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import alvirix.module.common.utils.ConnectionState
import base.AppContextHolder
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

/**
 * The app's flags: the remote-config values (defaults in res/xml/remote_config_defaults.xml,
 * overridable from the developer rows of the settings), and the build's debug switches.
 */
object FeatureFlags {
    const val IS_DEBUG = false
    const val IS_DEBUG_LOG_ENABLED = false

    private const val OVERRIDE_PREFIX = "RCONF_OVERRIDE_"

    private var debugMode = false
    private var appOpenedPending = true

    val instance: FeatureFlags
        get() = this

    // Debug switches: all off in this build.

    /** Sets the build's debug mode (the flavour name is for the log). */
    fun setFlag(isDebug: Boolean, @Suppress("UNUSED_PARAMETER") flavorName: String) {
        debugMode = isDebug
    }

    fun isFlagSet(): Boolean = debugMode

    @get:JvmName("debugMode")
    val isDebugMode: Boolean
        get() = debugMode

    fun isDebugMode(): Boolean = debugMode

    fun isDebugEnabled(): Boolean = debugMode

    val isDebugLogEnabled: Boolean
        get() = IS_DEBUG_LOG_ENABLED

    fun isLoggingEnabled(): Boolean = IS_DEBUG_LOG_ENABLED

    fun isEnabled(): Boolean = IS_DEBUG_LOG_ENABLED

    fun isChunkedOutput(): Boolean = false

    fun isConsentDebug(): Boolean = debugMode

    fun isTestMode(): Boolean = debugMode

    fun isGdprLoggingEnabled(): Boolean = debugMode

    /** The developer rows of the settings show only in a debug build. */
    fun isRemoteConfigEnabled(): Boolean = debugMode

    fun useAlternateHome(): Boolean = false

    fun skipZxingFallback(): Boolean = false

    /** True for the first main screen after the app starts, so it opens on the scan tab. */
    fun isAppOpened(): Boolean = appOpenedPending.also { appOpenedPending = false }

    /** A purchase made in the app; never true unless paid. */
    val isProUser: Boolean
        get() = managers.PreferenceCache.isPremium()

    val isLowMemoryDevice: Boolean
        get() = (AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .isLowRamDevice

    fun getConnectionState(): ConnectionState {
        val manager = AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return ConnectionState.DISCONNECTED
        return when {
            !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> ConnectionState.DISCONNECTED
            capabilities.linkDownstreamBandwidthKbps in 1 until 150 -> ConnectionState.SLOW
            else -> ConnectionState.CONNECTED
        }
    }

    // Remote-config values.

    fun isEnabled(key: String): Boolean = getBoolean(key)

    fun getBoolean(key: String): Boolean =
        overrides().run { if (contains(key)) getBoolean(key, false) else Firebase.remoteConfig.getBoolean(key) }

    fun getLong(key: String): Long = Firebase.remoteConfig.getLong(key)

    fun getInt(key: String): Int = getLong(key).toInt()

    fun getValue(key: String): Int = getInt(key)

    fun getRconfValue(key: String): Int = getInt(key)

    fun getString(key: String): String = Firebase.remoteConfig.getString(key)

    fun isRconfEnabled(key: String): Boolean = getBoolean(key)

    /** A developer override of a boolean remote-config value. */
    fun setRconfEnabled(key: String, value: Boolean) {
        overrides().edit().putBoolean(key, value).apply()
    }

    private fun overrides() =
        AppContextHolder.getAppContext().getSharedPreferences(OVERRIDE_PREFIX, Context.MODE_PRIVATE)
}
