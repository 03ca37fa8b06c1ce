// Stand-in for the User Messaging Platform entry point (UserMessagingPlatform): the consent form is
// a plain dialog with Accept and Decline, shown only while consent is required.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {

    @Volatile
    private var consentInformation: ConsentInformation? = null

    /** One per application (under Robolectric each test has a new one). */
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation {
        val appContext = context.applicationContext ?: context
        synchronized(this) {
            consentInformation?.let { if (it.context === appContext) return it }
            return ConsentInformation(appContext).also { consentInformation = it }
        }
    }

    /**
     * When the last update found consent required and unanswered, shows the form; the answer is
     * stored and the listener hears null once the user chooses. Otherwise the listener hears null
     * at once (posted on the main looper). A finishing activity gets a FormError instead.
     */
    @JvmStatic
    fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        val information = getConsentInformation(activity)
        Handler(Looper.getMainLooper()).post {
            when {
                information.consentStatus() != ConsentInformation.STATUS_REQUIRED ->
                    onConsentFormDismissedListener.onConsentFormDismissed(null)
                activity.isFinishing || activity.isDestroyed ->
                    onConsentFormDismissedListener.onConsentFormDismissed(
                        FormError(FormError.INVALID_OPERATION, "The activity is finishing; the consent form was not shown.")
                    )
                else -> showForm(activity, information, onConsentFormDismissedListener)
            }
        }
    }

    private fun showForm(
        activity: Activity,
        information: ConsentInformation,
        listener: ConsentForm.OnConsentFormDismissedListener
    ) {
        val answer = { accepted: Boolean ->
            information.storeAnswer(accepted)
            listener.onConsentFormDismissed(null)
        }
        AlertDialog.Builder(activity)
            .setTitle("Your privacy")
            .setMessage(
                "This app and its partners would like to use data from this device to " +
                        "personalise ads and measure them. You can accept or decline."
            )
            .setCancelable(false)
            .setPositiveButton("Accept") { _, _ -> answer(true) }
            .setNegativeButton("Decline") { _, _ -> answer(false) }
            .show()
    }
}
