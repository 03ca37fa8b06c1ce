/*
 * Picks a country code for the device from the SIM, the network or the locale, in that order, and
 * falls back to a caller's default when all three give nothing. Each single-source getter catches
 * any exception, logs it and returns null, so detectCountry receives no exception from them.
 */
package com.alvirix.qr.code.scanner.utils

import android.content.Context
import android.telephony.TelephonyManager

object CountryDetector
{
    fun getLocaleCountry(context: Context): String?
    {
        return try {
            // Uses the first locale of the current resources configuration. Its country part can
            // be an empty string, for example for a locale that names only a language.
            context.resources.configuration.locales[0].country
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getNetworkCountry(context: Context): String?
    {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The telephony sources report lower-case ISO 3166-1 alpha-2 codes while Locale
            // countries are upper case, so the result's case depends on which source answered.
            tm.networkCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getSimCountry(context: Context): String?
    {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.simCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // The order is SIM, then network, then locale. Null or an empty string (as the telephony
    // service reports with no SIM or network) moves on to the next source.
    fun detectCountry(context: Context, defaultCountryIsoCode: String?): String?
    {
        var isoCode = getSimCountry(context)
        if (isoCode.isNullOrEmpty())
        {
            isoCode = getNetworkCountry(context)
            if (isoCode.isNullOrEmpty())
            {
                isoCode = getLocaleCountry(context)
                if (isoCode.isNullOrEmpty())
                {
                    // The default is returned as given and may itself be null.
                    return defaultCountryIsoCode
                }
            }
        }
        return isoCode
    }
}
