// Stand-in for the User Messaging Platform's request parameters (ConsentRequestParameters).
package com.google.android.ump

class ConsentRequestParameters private constructor(
    internal val debugSettings: ConsentDebugSettings?,
    internal val tagForUnderAgeOfConsent: Boolean
) {

    class Builder {
        private var debugSettings: ConsentDebugSettings? = null
        private var tagForUnderAgeOfConsent = false

        fun setConsentDebugSettings(debugSettings: ConsentDebugSettings?): Builder {
            this.debugSettings = debugSettings
            return this
        }

        fun setTagForUnderAgeOfConsent(underAgeOfConsent: Boolean): Builder {
            tagForUnderAgeOfConsent = underAgeOfConsent
            return this
        }

        fun build() = ConsentRequestParameters(debugSettings, tagForUnderAgeOfConsent)
    }
}
