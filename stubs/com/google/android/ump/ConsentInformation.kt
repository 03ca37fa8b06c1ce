// Stand-in for the User Messaging Platform's consent state (ConsentInformation): consent is "not
// required" unless the system property stubs.ump.required is "true"; the user's answer is stored.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log

class ConsentInformation internal constructor(internal val context: Context) {

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Decides, on the main looper after this returns, whether consent is required (the system
     * property stubs.ump.required read then), and reports success.
     */
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        Handler(Looper.getMainLooper()).post {
            val required = System.getProperty(PROPERTY_REQUIRED) == "true"
            val status = when {
                !required -> STATUS_NOT_REQUIRED
                prefs.contains(KEY_ANSWER) -> STATUS_OBTAINED
                else -> STATUS_REQUIRED
            }
            prefs.edit().putInt(KEY_STATUS, status).apply()
            TcfPreferences.setGdprApplies(context, required)
            Log.d(TAG, "Consent info updated: status $status (under age: ${params.tagForUnderAgeOfConsent})")
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    /** True once consent is known not to be required, or the user has answered the form. */
    fun canRequestAds(): Boolean {
        val status = consentStatus()
        return status == STATUS_NOT_REQUIRED || status == STATUS_OBTAINED
    }

    /** Forgets the status and the stored answer, including the IABTCF_* values written for it. */
    fun reset() {
        prefs.edit().clear().apply()
        TcfPreferences.clear(context)
        Log.d(TAG, "Consent information reset")
    }

    internal fun consentStatus(): Int = prefs.getInt(KEY_STATUS, STATUS_UNKNOWN)

    /** Stores the user's answer; the status becomes "obtained" whichever way the user chose. */
    internal fun storeAnswer(accepted: Boolean) {
        prefs.edit()
            .putString(KEY_ANSWER, if (accepted) "accepted" else "declined")
            .putInt(KEY_STATUS, STATUS_OBTAINED)
            .apply()
        TcfPreferences.storeAnswer(context, accepted)
        Log.d(TAG, "Consent ${if (accepted) "accepted" else "declined"}")
    }

    internal companion object {
        const val TAG = "UserMessagingPlatform"
        const val PROPERTY_REQUIRED = "stubs.ump.required"
        const val PREFS_NAME = "user_messaging_platform"
        const val KEY_STATUS = "consent_status"
        const val KEY_ANSWER = "consent_answer"

        const val STATUS_UNKNOWN = 0
        const val STATUS_NOT_REQUIRED = 1
        const val STATUS_REQUIRED = 2
        const val STATUS_OBTAINED = 3
    }
}
