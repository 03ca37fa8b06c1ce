/*
 * Reads and writes typed settings in the default SharedPreferences of the application context.
 * Each one-argument getter first asks the matching provider for a default for that key and passes
 * it to the two-argument getter, so the provider set most recently decides the fallback. Writes go
 * through an editor with apply(), which updates the in-memory values at once and saves them to
 * disk in the background, so a read right after a put already sees the new value.
 */
package config

import android.content.SharedPreferences
import android.preference.PreferenceManager
import base.AppContextHolder

/**
 * The app's settings in the default SharedPreferences. The one-argument getters fall back to the
 * default providers that BasicApplication sets from PreferenceKeys.
 */
object PreferenceStore {
    /**
     * Until a setter replaces them, the providers give the type's zero value for every key: "",
     * false, 0 and 0L.
     */
    private var stringProvider: (String) -> String = { "" }
    private var booleanProvider: (String) -> Boolean = { false }
    private var intProvider: (String) -> Int = { 0 }
    private var longProvider: (String) -> Long = { 0L }

    /**
     * Returns the object itself, so reads through instance and through PreferenceStore hit the
     * same state.
     */
    val instance: PreferenceStore
        get() = this

    /**
     * Fetched on each access instead of stored, so every read and write depends on the context
     * AppContextHolder gives at that moment.
     */
    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getAppContext())

    fun setStringProvider(provider: (String) -> String) {
        stringProvider = provider
    }

    fun setBooleanProvider(provider: (String) -> Boolean) {
        booleanProvider = provider
    }

    fun setIntProvider(provider: (String) -> Int) {
        intProvider = provider
    }

    fun setLongProvider(provider: (String) -> Long) {
        longProvider = provider
    }

    /**
     * The provider runs on every call, even when the key already has a stored value.
     */
    fun getString(key: String): String = getString(key, stringProvider(key))

    /**
     * The elvis turns the platform's nullable result into defValue, so this never returns null.
     */
    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    fun getBoolean(key: String): Boolean = getBoolean(key, booleanProvider(key))

    /**
     * A key stored under another type makes SharedPreferences throw ClassCastException, and no
     * default covers that case.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    /**
     * Same as the two-argument getBoolean: the provider is not asked.
     */
    fun getBooleanOrDefault(key: String, defValue: Boolean): Boolean = getBoolean(key, defValue)

    fun getInt(key: String): Int = getInt(key, intProvider(key))

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun getLong(key: String): Long = getLong(key, longProvider(key))

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun getLongOrDefault(key: String, defValue: Long): Long = getLong(key, defValue)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /**
     * The set* methods only forward to the put* methods and behave the same.
     */
    fun setString(key: String, value: String) = putString(key, value)

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun setInt(key: String, value: Int) = putInt(key, value)

    fun setLong(key: String, value: Long) = putLong(key, value)
}
