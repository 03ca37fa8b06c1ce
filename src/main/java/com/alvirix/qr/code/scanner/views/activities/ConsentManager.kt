package com.alvirix.qr.code.scanner.views.activities

import alvirix.module.gpdr.ConsentPreferences
import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The consent steps of ActivitySplashDemo on the User Messaging Platform: update the consent
 * information, show the form when it is required, and tell whether ads may be requested.
 */
class ConsentManager private constructor(private val consentInformation: ConsentInformation) {

    companion object {
        fun create(activity: Activity): ConsentManager =
            ConsentManager(UserMessagingPlatform.getConsentInformation(activity))
    }

    fun resetConsent() {
        consentInformation.reset()
    }

    /** Calls back once: null after the form (or no form), else the error that stopped it. */
    fun gatherConsent(activity: Activity, onConsentGatheringComplete: (FormError?) -> Unit) {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        consentInformation.requestConsentInfoUpdate(activity, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                onConsentGatheringComplete(formError)
            }
        }, { requestError ->
            onConsentGatheringComplete(requestError)
        })
    }

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    /** Privacy options are offered where the GDPR applies. */
    fun isPrivacyOptionsRequired(): Boolean = ConsentPreferences.isGdprApplicable()
}
