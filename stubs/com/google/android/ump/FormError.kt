// Stand-in for the User Messaging Platform's error (FormError): a code and a message.
package com.google.android.ump

class FormError internal constructor(val errorCode: Int, val message: String) {

    override fun toString(): String = "FormError($errorCode: $message)"

    internal companion object {
        const val INVALID_OPERATION = 3
    }
}
