/*
 * Reads the IAB TCF consent strings that a consent tool stores in the default SharedPreferences.
 * From them it decides whether full consent is present and whether GDPR applies. hasFullConsent
 * loads four strings and requires purpose 1 by consent, and purposes 2, 7, 9 and 10 by consent or
 * legitimate interest, each paired with the matching grant for vendor 755. Missing keys read as
 * empty strings, which make every bit check false.
 */
package alvirix.module.gpdr

import android.preference.PreferenceManager
import base.AppContextHolder
import config.FeatureFlags

object ConsentPreferences {

    fun hasFullConsent(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.appContext.context())
        val purposeConsentStr = prefs.getString("IABTCF_PurposeConsents", "") ?: ""
        val vendorConsentStr = prefs.getString("IABTCF_VendorConsents", "") ?: ""
        val vendorLIStr = prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
        val purposeLIStr = prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""

        val hasVendorConsent755 = hasConsentBit(vendorConsentStr, 755)
        val hasVendorLI755 = hasConsentBit(vendorLIStr, 755)
        val requiredPurposes = listOf(1)
        val optionalPurposes = listOf(2,7,9,10)

        return hasPurposeConsents(requiredPurposes, purposeConsentStr, hasVendorConsent755) &&
                hasVendorPurposes(optionalPurposes, purposeConsentStr, purposeLIStr, hasVendorConsent755, hasVendorLI755)
    }

    /**
     * Positions are 1-based, so index 755 reads character 754 and needs a string at least 755
     * characters long. A shorter or empty input counts as no grant.
     */
    private fun hasConsentBit(input: String, index: Int): Boolean {
        if (input.length < index) return false
        return input[index - 1] == '1'
    }

    private fun hasPurposeConsents(
        purposes: List<Int>,
        purposeConsent: String,
        hasVendorConsent: Boolean
    ): Boolean {
        return purposes.all { p -> hasConsentBit(purposeConsent, p) } && hasVendorConsent
    }

    private fun hasVendorPurposes(
        purposes: List<Int>,
        purposeConsent: String,
        purposeLI: String,
        hasVendorConsent: Boolean,
        hasVendorLI: Boolean
    ): Boolean {
        // && binds tighter than ||, so a purpose passes through its legitimate-interest bit plus
        // the vendor LI grant, or through its consent bit plus vendor consent.
        return purposes.all { p ->
            hasConsentBit(purposeLI, p) && hasVendorLI ||
            hasConsentBit(purposeConsent, p) && hasVendorConsent
        }
    }

    fun isGdprApplicable(): Boolean {
        if (FeatureFlags.isConsentDebug()) {
            return true
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.appContext.context())
        // A missing key reads as 0, so GDPR counts as not applicable until 1 is stored, while the
        // debug flag above forces true.
        return prefs.getInt("IABTCF_gdprApplies", 0) == 1
    }
}
