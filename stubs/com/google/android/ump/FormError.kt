// Stand-in for the User Messaging Platform's error (FormError): a code and a message.
package com.google.android.ump

class FormError internal constructor(val errorCode: Int, val message: String) {

    internal companion object {
        const val INVALID_OPERATION = 3
    }
}
