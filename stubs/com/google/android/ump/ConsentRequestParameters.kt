// Stand-in for the User Messaging Platform's request parameters (ConsentRequestParameters); debug
// settings are not kept (the stand-in's switch is the system property stubs.ump.required).
package com.google.android.ump

class ConsentRequestParameters private constructor(
    internal val tagForUnderAgeOfConsent: Boolean
) {

    class Builder {
        private var tagForUnderAgeOfConsent = false

        fun setConsentDebugSettings(debugSettings: ConsentDebugSettings?): Builder {
            return this
        }

        fun setTagForUnderAgeOfConsent(underAgeOfConsent: Boolean): Builder {
            tagForUnderAgeOfConsent = underAgeOfConsent
            return this
        }

        fun build() = ConsentRequestParameters(tagForUnderAgeOfConsent)
    }
}
