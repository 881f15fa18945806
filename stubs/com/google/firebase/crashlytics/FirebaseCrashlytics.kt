// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served
// here. It keeps only what the app calls: the shared instance and its collection switch. Nothing is
// sent anywhere; the switch is kept so the app's consent handling can be observed.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /** Whether crash reports would be collected; set by the app from the user's consent. */
    @Volatile
    var collectionEnabled: Boolean = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
