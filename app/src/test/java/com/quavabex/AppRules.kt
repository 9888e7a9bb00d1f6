package com.quavabex

import com.google.firebase.provider.FirebaseInitProvider
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import standin.ComposeBackend

/**
 * Starts the backend stand-in and points the program's own setting at it, before an activity rule starts;
 * also the manifest's FirebaseInitProvider, which Robolectric leaves to the test. Onboarding is done unless firstRun.
 */
class BackendRule(private val firstRun: Boolean = false) : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.quavabex.firebaseinitprovider")
            val backend = ComposeBackend.start()
            OctipulseApp.module.cache.setAPIDomain(backend.baseUrl())
            if (!firstRun) OctipulseApp.module.cache.setNotFirstRun()
            try {
                base.evaluate()
            } finally {
                backend.stop()
            }
        }
    }
}
