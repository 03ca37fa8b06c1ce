// Stand-in for Firebase Remote Config (FirebaseRemoteConfig): defaults come from the app's defaults
// XML resource; fetch completes without network, offering those defaults as the fetched values.
package com.google.firebase.remoteconfig

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {

    private val context: Context = app.applicationContext

    private val lock = Any()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults: Map<String, String> = emptyMap()
    /** The last fetch's values until activate() makes them active; null when nothing is pending. */
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        synchronized(lock) { this.settings = settings }
        return Tasks.forResult(null)
    }

    /**
     * Reads a defaults XML resource: <defaultsMap> of <entry><key>k</key><value>v</value></entry>.
     * The parsed map replaces the previous defaults. A missing or malformed resource fails the task.
     */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        return try {
            val parsed = parseDefaults(resourceId)
            synchronized(lock) { defaults = parsed }
            Log.d(TAG, "Defaults set: ${parsed.size} entries")
            Tasks.forResult(null)
        } catch (e: Exception) {
            Log.w(TAG, "Defaults resource $resourceId could not be read", e)
            Tasks.forException(e)
        }
    }

    /**
     * No server is reached: the fetched values are the defaults that the app ships. They take
     * effect at the next activate().
     */
    fun fetch(): Task<Void> {
        synchronized(lock) {
            fetched = HashMap(defaults)
            Log.d(TAG, "Fetched ${defaults.size} values (minimum fetch interval ${settings.minimumFetchIntervalInSeconds} s)")
        }
        return Tasks.forResult(null)
    }

    /** True when fetched values were made active, false when no fetch was waiting. */
    fun activate(): Task<Boolean> {
        val activated = synchronized(lock) {
            val pending = fetched
            if (pending != null) {
                active = pending
                fetched = null
            }
            pending != null
        }
        return Tasks.forResult(activated)
    }

    fun fetchAndActivate(): Task<Boolean> {
        fetch()
        return activate()
    }

    /**
     * "1", "true", "t", "yes", "y", "on" read true and "0", "false", "f", "no", "n", "off", ""
     * read false (any case); an active value that is neither falls back to the default, then to
     * false.
     */
    fun getBoolean(key: String): Boolean = lookup(key, ::parseBoolean) ?: false

    fun getLong(key: String): Long = lookup(key) { it.trim().toLongOrNull() } ?: 0L

    fun getString(key: String): String = lookup(key) { it } ?: ""

    private fun <T> lookup(key: String, parse: (String) -> T?): T? {
        val (activeValue, defaultValue) = synchronized(lock) { active[key] to defaults[key] }
        return activeValue?.let(parse) ?: defaultValue?.let(parse)
    }

    private fun parseBoolean(value: String): Boolean? {
        return when (value.trim().lowercase()) {
            "1", "true", "t", "yes", "y", "on" -> true
            "0", "false", "f", "no", "n", "off", "" -> false
            else -> null
        }
    }

    private fun parseDefaults(resourceId: Int): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        val parser = context.resources.getXml(resourceId)
        try {
            var tag: String? = null
            var key: String? = null
            var value: String? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "entry") {
                            key = null
                            value = null
                        }
                    }
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && !key.isNullOrEmpty()) {
                            result[key] = value ?: ""
                        }
                        tag = null
                    }
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
        return result
    }

    companion object {
        private const val TAG = "FirebaseRemoteConfig"

        @Volatile
        private var instance: FirebaseRemoteConfig? = null

        /**
         * The instance behind Firebase.remoteConfig: one per process, like the real one, so the
         * values the app set up stay when the test host replaces the Application object.
         */
        internal fun defaultInstance(): FirebaseRemoteConfig {
            synchronized(this) {
                instance?.let { return it }
                return FirebaseRemoteConfig(FirebaseApp.getInstance()).also { instance = it }
            }
        }
    }
}
