/*
 * Resolves a string resource in a given locale through a configuration context, leaving the
 * context's own configuration unchanged.
 */
package alvirix.module.common.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

fun Context.getLocalizedString(locale: Locale, stringRes: Int): String {
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    return createConfigurationContext(config).getText(stringRes).toString()
}
