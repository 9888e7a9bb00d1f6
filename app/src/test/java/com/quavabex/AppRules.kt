package com.quavabex

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.quavabex.presentation.activities.MainActivity
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import standin.ComposeBackend

/**
 * Starts the backend stand-in and points the program's own setting at it, before the test or an activity rule
 * starts MainActivity; onboarding is done unless [firstRun].
 */
class AppRule(private val firstRun: Boolean = false, private val before: (Description) -> Unit = {}) : TestRule {
    lateinit var backend: ComposeBackend

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            startFirebase()
            backend = ComposeBackend.start()
            OctipulseApp.module.cache.setAPIDomain(backend.baseUrl())
            if (!firstRun) OctipulseApp.module.cache.setNotFirstRun()
            before(description)
            try { base.evaluate() } finally { backend.stop() }
        }
    }
}

/** A new FirebaseApp for this test's application, as on a fresh start of the program. */
fun startFirebase() {
    FirebaseApp.clearInstancesForTest()
    Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("clearCaches")
        .apply { isAccessible = true }.invoke(null) // its topic queue belongs to the last test's application
    // the platform starts the manifest's FirebaseInitProvider; Robolectric leaves that to the test
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.quavabex.firebaseinitprovider")
}

fun launchMain(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/** Waits until [text] (or, with [description], a content description) is on screen, then clicks its first node. */
fun ComposeTestRule.waitAndClick(text: String, description: Boolean = false, index: Int = 0) {
    val nodes = {
        if (description) onAllNodesWithContentDescription(text) else onAllNodesWithText(text)
    }
    waitUntil(20_000) { nodes().fetchSemanticsNodes().size > index }
    nodes()[index].performClick()
    waitForIdle()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
