// Part of the User Messaging Platform stand-in: the IAB TCF values (IABTCF_* keys in the default
// SharedPreferences) that a consent platform leaves for the app and its ad partners to read.
package com.google.android.ump

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

internal object TcfPreferences {

    private const val KEY_GDPR_APPLIES = "IABTCF_gdprApplies"
    private const val KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents"
    private const val KEY_PURPOSE_LEGITIMATE_INTERESTS = "IABTCF_PurposeLegitimateInterests"
    private const val KEY_VENDOR_CONSENTS = "IABTCF_VendorConsents"
    private const val KEY_VENDOR_LEGITIMATE_INTERESTS = "IABTCF_VendorLegitimateInterests"

    /** TCF v2 defines eleven purposes; character i of a purpose string is purpose i + 1. */
    private const val PURPOSE_COUNT = 11

    /** One character per vendor id, 1 up to this id. */
    private const val VENDOR_COUNT = 1000

    private val ANSWER_KEYS = listOf(
        KEY_PURPOSE_CONSENTS, KEY_PURPOSE_LEGITIMATE_INTERESTS,
        KEY_VENDOR_CONSENTS, KEY_VENDOR_LEGITIMATE_INTERESTS
    )

    fun setGdprApplies(context: Context, applies: Boolean) {
        defaultPrefs(context).edit().putInt(KEY_GDPR_APPLIES, if (applies) 1 else 0).apply()
    }

    /** Accept grants every purpose and vendor ("1" bits); decline grants none ("0" bits). */
    fun storeAnswer(context: Context, accepted: Boolean) {
        val bit = if (accepted) "1" else "0"
        defaultPrefs(context).edit()
            .putInt(KEY_GDPR_APPLIES, 1)
            .putString(KEY_PURPOSE_CONSENTS, bit.repeat(PURPOSE_COUNT))
            .putString(KEY_PURPOSE_LEGITIMATE_INTERESTS, bit.repeat(PURPOSE_COUNT))
            .putString(KEY_VENDOR_CONSENTS, bit.repeat(VENDOR_COUNT))
            .putString(KEY_VENDOR_LEGITIMATE_INTERESTS, bit.repeat(VENDOR_COUNT))
            .apply()
    }

    fun clear(context: Context) {
        val editor = defaultPrefs(context).edit().remove(KEY_GDPR_APPLIES)
        ANSWER_KEYS.forEach { editor.remove(it) }
        editor.apply()
    }

    @Suppress("DEPRECATION")
    private fun defaultPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
