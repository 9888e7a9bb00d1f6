/*
 * Stores the given API URL as a Firebase Crashlytics custom key, so crash reports sent afterward
 * include it.
 */
package com.quavabex.utility

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

class CrashlyticsHelper {
    companion object {
        private const val API_KEY = "api"

        fun setCustomKeys(apiUrl: String) {
            Firebase.crashlytics.apply {
                setCustomKey(API_KEY, apiUrl)
            }
        }
    }
}
