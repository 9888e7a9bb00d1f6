/*
 * Robolectric tests of OnBoardingActivity run with AppRule in first-run mode. They step through
 * the pager with its Done button and then check what the module stored. The helpers wait for the
 * target text and then for idle, and before each tap they wait for Done to become enabled. One
 * test starts MainActivity alone and checks that it hands off to onboarding. The other walks every
 * step, picking one topic and one author, and checks that the first-run flag clears only on the
 * final Done.
 */
package com.quavabex

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onFirst
import androidx.test.core.app.ApplicationProvider
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.presentation.activities.OnBoardingActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Onboarding on the first run: its steps, the topics and authors chosen there, and the end of the first run. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OnBoardingTest {
    private val compose = createAndroidComposeRule<OnBoardingActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppRule(firstRun = true)).around(compose)

    private val module get() = OctipulseApp.module

    // each wait ends when the pager has settled: a tap while it still scrolls is taken as a drag
    private fun waitFor(text: String) {
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle()
    }
    private fun next() {
        // assertIsEnabled throws while the step still lacks a choice; runCatching turns that into
        // false, so the wait retries.
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithContentDescription("Done").assertIsEnabled() }.isSuccess }
        compose.onNodeWithContentDescription("Done").performClick()
        compose.waitForIdle()
    }

    @Test
    fun theFirstRunStartOpensOnboarding() {
        // The activity is only created; the onboarding launch is read from the application's queue
        // of started activities.
        Robolectric.buildActivity(MainActivity::class.java).create()
        val started = shadowOf(ApplicationProvider.getApplicationContext<OctipulseApp>()).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, started.component?.className)
    }

    @Test
    fun theStepsStoreTheChosenTopicsAndAuthorsAndEndTheFirstRun() {
        waitFor("Octipulse")
        next()
        waitFor("سياسة")
        compose.onNodeWithContentDescription("Done").assertIsNotEnabled() // a topic first
        compose.onAllNodesWithText("سياسة").onFirst().performClick()
        next()

        waitFor("عمر الفاسي") // 107, from the second page
        // This finds the follow buttons, one per listed author.
        val follow = compose.onAllNodesWithContentDescription("Favorite Item")
        var listed = 0
        compose.waitUntil(10_000) { // the fresh configs' second load of the authors may blank the list for a moment
            listed = follow.fetchSemanticsNodes().size
            // The click sits inside the wait, so it is retried if the list blanked between the
            // fetch and the click. The wait ends after one successful click, once 7 or more
            // authors are listed.
            listed >= 7 && runCatching { follow.onFirst().performClick() }.isSuccess // follows 101
        }
        // Exactly 7 shows that the authors loaded over both pages appear without duplicates.
        assertEquals(7, listed) // 101-107, each once
        next()
        waitFor("Save articles to read later")
        next()
        // The flag is still set on the step before the last.
        assertTrue(module.cache.isFirstRun())
        next()

        assertFalse(module.cache.isFirstRun())
        assertTrue(compose.activity.isFinishing)
        runBlocking {
            // Topic 1 is the one the first topic tap chose.
            assertEquals(listOf(1), module.favoriteTopics().map { it.id })
            assertEquals(listOf(101), module.favoritePost().map { it.id })
        }
    }
}
