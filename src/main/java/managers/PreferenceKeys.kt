/*
 * Defines preference keys, each string equal to its constant's name. It also maps keys to a type
 * check and to default values through when branches that fall back for any unlisted key.
 */
package managers

object PreferenceKeys {
    const val PREF_KEY_THEMES_ID = "PREF_KEY_THEMES_ID"
    const val PREF_KEY_DARK_MODE = "PREF_KEY_DARK_MODE"
    const val PREF_KEY_IS_HIDE_AD = "PREF_KEY_IS_HIDE_AD"
    const val PREF_KEY_UPGRADE_PRO_PURCHASED = "PREF_KEY_UPGRADE_PRO_PURCHASED"
    const val PREF_KEY_COLORFUL_NAV_BAR = "PREF_KEY_COLORFUL_NAV_BAR"

    const val PREF_KEY_BATCH_MODE_TOGGLE = "PREF_KEY_BATCH_MODE_TOGGLE"
    const val PREF_KEY_MANUAL_SCANNING_TOGGLE = "PREF_KEY_MANUAL_SCANNING_TOGGLE"
    const val PREF_KEY_DUPLICATE_BARCODES_TOGGLE = "PREF_KEY_DUPLICATE_BARCODES_TOGGLE"

    const val PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY = "PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY"
    const val PREF_KEY_CREATED_CODE_HISTORY_SORT_BY = "PREF_KEY_CREATED_CODE_HISTORY_SORT_BY"

    const val PREF_KEY_SEARCH_ENGINE_ID = "PREF_KEY_SEARCH_ENGINE_ID"

    const val PREF_KEY_VIBRATE = "PREF_KEY_VIBRATE"
    const val PREF_KEY_SHOW_DIALOG_QUIT = "PREF_KEY_SHOW_DIALOG_QUIT"
    const val SHOW_WIFI_PASSWORD = "SHOW_WIFI_PASSWORD"

    const val SAVE_LOCATION = "SAVE_LOCATION"
    const val EXIT_APP_COUNTER = "EXIT_APP_COUNTER"

    /**
     * Returns true for exactly four keys. All others, including PREF_KEY_BATCH_MODE_TOGGLE and
     * PREF_KEY_DARK_MODE, give false.
     */
    fun isBooleanPreferenceKey(key: String) = when (key) {
        PREF_KEY_DUPLICATE_BARCODES_TOGGLE,
        PREF_KEY_SHOW_DIALOG_QUIT,
        SHOW_WIFI_PASSWORD,
        PREF_KEY_VIBRATE -> {
            true
        }
        else -> false
    }

    /**
     * Only SAVE_LOCATION has its own default; every other key takes the else branch.
     */
    fun getStringPreferenceDefault(key: String) = when (key) {
        SAVE_LOCATION -> "QRCodeScanner"
        else -> ""
    }

    fun getLongPreferenceDefault(key: String) = when (key) {
        // EXIT_APP_COUNTER starts at 1, and any other key gets 0.
        EXIT_APP_COUNTER -> 1L
        else -> 0L
    }

    fun getIntPreferenceDefault(key: String) = when (key) {
        // Only PREF_KEY_THEMES_ID differs from the else value. The sort and search engine entries
        // return 0, like any unlisted key.
        PREF_KEY_THEMES_ID -> 2
        PREF_KEY_SCANNED_CODE_HISTORY_SORT_BY -> 0

        PREF_KEY_CREATED_CODE_HISTORY_SORT_BY -> 0

        PREF_KEY_SEARCH_ENGINE_ID -> 0
        else -> 0
    }
}
