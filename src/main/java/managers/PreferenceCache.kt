/*
 * Caches settings from PreferenceStore in memory. A getter returns its field when non-null;
 * otherwise it reads the store once and keeps the result. Each setter updates the field and writes
 * the store. Batch mode, duplicate barcodes and manual scanning depend on isPremium; without it
 * they return false, true and false and skip the store. Dark mode and hidden-ad state have no
 * field and are read from the store on every call.
 */
package managers

import android.content.res.Configuration
import base.AppContextHolder
import managers.PreferenceKeys.PREF_KEY_BATCH_MODE_TOGGLE
import managers.PreferenceKeys.PREF_KEY_COLORFUL_NAV_BAR
import managers.PreferenceKeys.PREF_KEY_DARK_MODE
import managers.PreferenceKeys.PREF_KEY_DUPLICATE_BARCODES_TOGGLE
import managers.PreferenceKeys.PREF_KEY_IS_HIDE_AD
import managers.PreferenceKeys.PREF_KEY_MANUAL_SCANNING_TOGGLE
import managers.PreferenceKeys.PREF_KEY_THEMES_ID
import managers.PreferenceKeys.PREF_KEY_UPGRADE_PRO_PURCHASED
import config.FeatureFlags
import config.PreferenceStore

object PreferenceCache {
    /**
     * A null cache field means the value has not been read yet. While a field is set, values
     * written to PreferenceStore by other code are not seen.
     */
    var proPurchasedCache: Boolean? = null
    var batchModeCache: Boolean? = null
    var duplicateBarcodesCache: Boolean? = null
    var manualScanningCache: Boolean? = null
    var themeIdCache: Int? = null
    var colorfulNavBarCache: Boolean? = null

    /**
     * The premium settings are available only after the purchase.
     */
    fun isPreferenceAvailable(): Boolean = isPremium()

    /** The purchase state: true only once the premium purchase is recorded. */
    fun isPremium(): Boolean = proPurchasedCache ?: PreferenceStore.getBoolean(PREF_KEY_UPGRADE_PRO_PURCHASED, false).also {
        // After the first read, later calls return this field until setProPurchased changes it.
        proPurchasedCache = it
    }

    /**
     * A cached value survives losing premium, but it is not returned then, because the premium
     * gate is checked first.
     */
    fun isBatchModeEnabled(): Boolean {
        return if (isPreferenceAvailable()) {
            batchModeCache ?: PreferenceStore.getBoolean(PREF_KEY_BATCH_MODE_TOGGLE).also {
                batchModeCache = it
            }
        } else {
            false
        }
    }

    fun isDuplicateBarcodesEnabled(): Boolean {
        return if (isPreferenceAvailable()) {
            duplicateBarcodesCache ?: PreferenceStore.getBoolean(PREF_KEY_DUPLICATE_BARCODES_TOGGLE).also {
                duplicateBarcodesCache = it
            }
        } else {
            // Without premium, this returns true whatever the stored toggle holds.
            true
        }
    }

    /**
     * Not gated on premium. The PREF_COLORFUL_NAV_BAR_DEFAULT flag is passed as the fallback
     * value.
     */
    fun isColorfulNavBarEnabled(): Boolean = colorfulNavBarCache ?: PreferenceStore.getBooleanOrDefault(
        PREF_KEY_COLORFUL_NAV_BAR,
        FeatureFlags.isEnabled("PREF_COLORFUL_NAV_BAR_DEFAULT")
    ).also {
        colorfulNavBarCache = it
    }

    // Default theme: 0 and unknown values follow the system night mode, 1 is dark, 2 is light
    fun isDarkModeEnabled(): Boolean = PreferenceStore.getBooleanOrDefault(
        PREF_KEY_DARK_MODE,
        when (FeatureFlags.getInt("PREF_THEME_DEFAULT")) {
            // Night bits other than UI_MODE_NIGHT_NO count as dark, so UI_MODE_NIGHT_UNDEFINED
            // gives true, as UI_MODE_NIGHT_YES does.
            0 -> (AppContextHolder.appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO
            1 -> true
            2 -> false
            else -> (AppContextHolder.appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO
        }
    )

    fun isAdHidden(): Boolean = PreferenceStore.getBoolean(PREF_KEY_IS_HIDE_AD)

    fun isManualScanningEnabled(): Boolean {
        return if (isPreferenceAvailable()) {
            manualScanningCache ?: PreferenceStore.getBoolean(PREF_KEY_MANUAL_SCANNING_TOGGLE).also {
                manualScanningCache = it
            }
        } else {
            false
        }
    }

    /**
     * Not gated on premium; the first read is cached like the others.
     */
    fun getThemeId(): Int = themeIdCache ?: PreferenceStore.getInt(PREF_KEY_THEMES_ID).also {
        themeIdCache = it
    }

    fun setBatchModeEnabled(isEnable: Boolean) {
        batchModeCache = isEnable
        PreferenceStore.setBoolean(PREF_KEY_BATCH_MODE_TOGGLE, isEnable)
    }

    fun setDuplicateBarcodesEnabled(isEnable: Boolean) {
        duplicateBarcodesCache = isEnable
        PreferenceStore.setBoolean(PREF_KEY_DUPLICATE_BARCODES_TOGGLE, isEnable)
    }

    fun setColorfulNavBarEnabled(isColorfulNavBar: Boolean) {
        colorfulNavBarCache = isColorfulNavBar
        PreferenceStore.setBoolean(PREF_KEY_COLORFUL_NAV_BAR, isColorfulNavBar)
    }

    /**
     * Dark mode has no cache, so the next isDarkModeEnabled call reads this write.
     */
    fun setDarkModeEnabled(isDarkMode: Boolean) {
        PreferenceStore.setBoolean(PREF_KEY_DARK_MODE, isDarkMode)
    }

    fun setAdHidden(isHideAd: Boolean) {
        PreferenceStore.setBoolean(PREF_KEY_IS_HIDE_AD, isHideAd)
    }

    fun setManualScanningEnabled(isEnable: Boolean) {
        manualScanningCache = isEnable
        PreferenceStore.setBoolean(PREF_KEY_MANUAL_SCANNING_TOGGLE, isEnable)
    }

    fun setThemeId(themeId: Int) {
        themeIdCache = themeId
        PreferenceStore.setInt(PREF_KEY_THEMES_ID, themeId)
    }

    /**
     * Gated getters see the new premium state on their next call, but their own cached values from
     * before stay as they were.
     */
    fun setProPurchased(isPurchased: Boolean) {
        proPurchasedCache = isPurchased
        PreferenceStore.setBoolean(
            PREF_KEY_UPGRADE_PRO_PURCHASED,
            isPurchased
        )
    }
}
