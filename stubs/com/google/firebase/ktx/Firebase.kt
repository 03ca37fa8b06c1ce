// Stand-in for the Firebase Kotlin entry point (com.google.firebase.ktx.Firebase): the receiver of
// the ktx accessors Firebase.remoteConfig, Firebase.firestore and Firebase.messaging.
package com.google.firebase.ktx

object Firebase
