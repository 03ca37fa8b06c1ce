// Stand-in for the User Messaging Platform's debug settings (ConsentDebugSettings); the stand-in's
// own switch for requiring consent is the system property stubs.ump.required.
package com.google.android.ump

import android.content.Context

class ConsentDebugSettings private constructor() {

    class Builder(context: Context) {
        fun build() = ConsentDebugSettings()
    }
}
