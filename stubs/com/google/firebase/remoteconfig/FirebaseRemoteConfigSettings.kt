// Stand-in for Firebase Remote Config settings (FirebaseRemoteConfigSettings), built with
// remoteConfigSettings { minimumFetchIntervalInSeconds = … }.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        /** Twelve hours unless set, as the service's default throttle. */
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60L
            set(value) {
                require(value >= 0) { "Minimum interval between fetches has to be a non-negative number. $value is an invalid argument" }
                field = value
            }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
