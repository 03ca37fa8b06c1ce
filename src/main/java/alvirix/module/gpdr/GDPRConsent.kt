/*
 * Runs the consent flow once per construction and reports a result through onConsentFinished,
 * where true means a timeout. With ads disabled it reports at once. Otherwise it builds request
 * parameters, resets stored consent when GDPR applies without full consent, starts a timeout
 * watcher, requests a consent info update and may show the form. The timeout, both callbacks and
 * the canRequestAds check all race to deliverConsentResult, where an atomic flag lets only the
 * first through.
 */
package alvirix.module.gpdr

import alvirix.module.common.utils.DebugLogger
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.InAppUpdateActivity
import ads.AdConfig
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import config.FeatureFlags
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class GDPRConsent(activity: InAppUpdateActivity, private val onConsentFinished: ((isTimeOutGDPR: Boolean) -> Unit)?) {

    /**
     * Set when the consent info update succeeds, and once it is true the timeout watcher no longer
     * reports.
     */
    private val formShown = AtomicBoolean(false)

    private val resultDelivered = AtomicBoolean(false)

    private fun deliverConsentResult(isTimeOutGDPR: Boolean) {
        // compareAndSet lets exactly one caller pass even when a callback and the timeout finish
        // together, and every later result is dropped.
        if (!resultDelivered.compareAndSet(false, true)) {
            return
        }
        onConsentFinished?.invoke(isTimeOutGDPR)
    }

    init {
        val adsDisabled = AdConfig.instance.settings().adsDisabled()
        if (adsDisabled) {
            // This path calls the listener directly rather than through deliverConsentResult.
            onConsentFinished?.invoke(false)
        } else {
            val consentInformation =  UserMessagingPlatform.getConsentInformation(activity)
            val params: ConsentRequestParameters

            if (FeatureFlags.isConsentDebug()) {
                val debugSettings = ConsentDebugSettings.Builder(activity).build()
                params = ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .setTagForUnderAgeOfConsent(false)
                    .build()
            } else {
                params = ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build()
            }

            val gdprApplicable = ConsentPreferences.isGdprApplicable()
            val hasConsentGiven = ConsentPreferences.hasFullConsent()
            if (gdprApplicable && !hasConsentGiven) {
                DebugLogger.logMessage("GDPRConsent: reset $gdprApplicable $hasConsentGiven")
                // Reset clears the stored consent state so the update below can treat the user as
                // undecided and show the form again.
                consentInformation.reset()
            } else {
                DebugLogger.logMessage("GDPRConsent: not reset $gdprApplicable $hasConsentGiven")
            }

            // Report a timeout if the consent info update has not succeeded within 15 seconds of being resumed
            activity.lifecycleScope.launch {
                // The block restarts on each entry into RESUMED and is cancelled on leaving it, so
                // the 15 s count starts over after a pause. It reports only if the update has not
                // succeeded by then.
                activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    delay(15_000)
                    if (!formShown.get()) {
                        deliverConsentResult(true)
                    }
                }
            }

            consentInformation.requestConsentInfoUpdate(activity, params, {

                // Set formShown as true
                formShown.set(true)

                // On success
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { e ->
                    if (e != null) {
                        DebugLogger.logMessage("${e.errorCode}: ${e.message}")
                    }
                    // Runs after the form is dismissed or when no form was needed. An error is
                    // logged but still reported as not timed out.
                    deliverConsentResult(false)
                }
            }, { e ->
                // On failure
                DebugLogger.logMessage("${e.errorCode}: ${e.message}")
                deliverConsentResult(false)
            })

            // If ads can already be requested at this point, the result is delivered at once, and
            // the later callback results are ignored.
            if (consentInformation.canRequestAds()) {
                deliverConsentResult(false)
            }
        }
    }
}
