/*
 * Checks the rules that starting the program depends on, mostly without a compose rule.
 * Utility.parseRoute is given pairs of menu url and page type and must return the expected route
 * strings. The menu use case is pointed at a closed local port and must emit Loading and then a
 * NETWORK_ERROR, while MainActivity keeps running. SplashTest points the configs at a socket that
 * listens but never replies, and checks that the first draw is held back. Each class sets up
 * Firebase and the cache before anything starts.
 */
package com.quavabex

import com.quavabex.presentation.activities.MainActivity
import com.quavabex.core.util.ErrorType
import com.quavabex.core.util.Resource
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import com.quavabex.utility.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket
import java.net.URLEncoder

/** The rules that the start rests on: menu routing, an unreachable server, the splash while the configs load. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {
    /**
     * Runs before each test, so every test starts with Firebase started and the cache marked as
     * past its first run.
     */
    @Before
    fun firebase() {
        startFirebase()
        OctipulseApp.module.cache.setNotFirstRun()
    }

    /**
     * Runs the main looper in 100 ms steps, seconds × 10 times; for example 2 gives 20 rounds. It
     * returns true as soon as done() holds and false once the rounds run out.
     */
    private fun idleUntil(seconds: Int, done: () -> Boolean): Boolean {
        repeat(seconds * 10) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    @Test
    fun parseRouteSendsEachKindOfMenuUrlToItsRoute() {
        // Routes hold the url encoded, so the expected strings are built with the same UTF-8 form
        // encoding.
        fun enc(s: String) = URLEncoder.encode(s, "utf-8")
        // The page type is checked before the url: favourites, notifications, for-you, authors and
        // home-main-topics each pick their route whatever the url is.
        assertEquals("favourites", Utility.parseRoute("", "favourites"))
        assertEquals("notifications", Utility.parseRoute("", "notifications"))
        assertEquals("topics/" + enc("/posts/mb-for-you"), Utility.parseRoute("/posts/mb-for-you", "for-you"))
        assertEquals("posts/" + enc("/posts/mb-authors"), Utility.parseRoute("/posts/mb-authors", "authors"))
        assertEquals("main_menu/" + enc("/x") + "/0/0/is_light", Utility.parseRoute("/x", "home-main-topics"))
        // With an empty page type the url decides; the video-news url maps to the news path with
        // indices 2/0 and is_dark.
        assertEquals("main_menu/" + enc("/Posts/mb-news") + "/2/0/is_dark", Utility.parseRoute("/posts/mb-video-news", ""))
        assertEquals("settings", Utility.parseRoute("/mb-settings", ""))
        assertEquals("search", Utility.parseRoute("/posts/mb-search", ""))
        // The same url without explicit indices gives posts/ (see the last check), so passing
        // indices is what turns it into a main_menu route.
        assertEquals("main_menu/" + enc("/posts/mb-tv") + "/2/1/is_dark", Utility.parseRoute("/posts/mb-tv", "", 2, 1))
        assertEquals("main_menu/" + enc("/posts/mb-news") + "/0/0/is_light", Utility.parseRoute("/posts/mb-news", "", 0, 0))
        assertEquals("posts/" + enc("/posts/mb-tv"), Utility.parseRoute("/posts/mb-tv", ""))
    }

    @Test
    fun unreachableServerGivesTheNetworkErrorAndNoCrash() {
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so connections are refused.
        val closed = ServerSocket(0).use { it.localPort }
        OctipulseApp.module.cache.setAPIDomain("http://127.0.0.1:$closed/")
        // toList collects the whole flow, so the check sees every emission: Loading first, then an
        // Error somewhere after it.
        val results = runBlocking { OctipulseApp.module.menuUseCase(false).toList() }
        assertTrue(results.first() is Resource.Loading)
        assertEquals(ErrorType.NETWORK_ERROR, results.first { it is Resource.Error }.errorType)
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            idleUntil(2) { false }
            assertFalse(controller.get().isFinishing)
        }
    }
}

/** The splash stays while the configs load: a server that accepts and never answers keeps them loading. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * The socket listens but is never accepted from, so clients connect and then wait for a reply
     * that never comes.
     */
    private val silent = ServerSocket(0)
    /**
     * The domain has to point at the silent socket before the compose rule launches MainActivity,
     * so this rule is the outer one in the chain.
     */
    private val server = object : TestRule {
        override fun apply(base: Statement, description: Description) = object : Statement() {
            override fun evaluate() {
                startFirebase()
                OctipulseApp.module.cache.setNotFirstRun()
                OctipulseApp.module.cache.setAPIDomain("http://127.0.0.1:${silent.localPort}/")
                base.evaluate()
            }
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test
    fun splashStaysWhileTheConfigsLoad() {
        compose.waitForIdle()
        // dispatchOnPreDraw returns true when a pre-draw listener cancels the draw, which is what
        // holds the splash up.
        assertTrue(compose.activity.window.decorView.viewTreeObserver.dispatchOnPreDraw())
        // Closing the socket ends the pending requests.
        silent.close()
    }
}
