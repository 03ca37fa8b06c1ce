// Stand-in for the User Messaging Platform's consent form type (ConsentForm): the listener that
// hears when the form is closed.
package com.google.android.ump

interface ConsentForm {

    fun interface OnConsentFormDismissedListener {
        /** formError is null when the form closed normally or was not needed. */
        fun onConsentFormDismissed(formError: FormError?)
    }
}
