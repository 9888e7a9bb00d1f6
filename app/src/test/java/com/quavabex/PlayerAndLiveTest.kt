/*
 * Robolectric tests that launch MainActivity through ActivityScenario for each test and tap
 * through its screens. Each captures the intent that MainActivity starts and then launches
 * PlayerActivity or ImageViewerActivity with it. The radio tests instead pick up the started
 * NotificationService. AppRule's backend serves the pages and media, and assertions compare URLs
 * against its base URL. Native graphics mode makes views draw real pixels for the image check. The
 * radio tests share the module's exoPlayer and liveAudioViewModel and advance the main looper with
 * tick so the player's timed work runs. The WebView helpers search the view tree and read what the
 * shadow WebView last loaded.
 */
package com.quavabex

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.test.core.app.ActivityScenario
import com.quavabex.presentation.activities.ImageViewerActivity
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.presentation.activities.PlayerActivity
import com.quavabex.services.NotificationService
import com.quavabex.utility.JavaScriptInterface
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The player, the image viewer, live audio and live video, reached from the program's own screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class PlayerAndLiveTest {
    /**
     * The rule is kept as a field because tests read its backend.
     */
    private val server = AppRule()
    /**
     * The empty rule launches no activity, so it finds composables in whichever activity a
     * scenario has opened.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(compose)

    private lateinit var main: ActivityScenario<MainActivity>

    @Before
    fun open() {
        main = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun stop() {
        // The @After step runs inside the rules, so MainActivity is closed and the backend stopped
        // before AppRule's own after-work.
        main.close()
        server.backend.stop()
    }

    /** Lets the clock run, for the players' timed work. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private val app get() = RuntimeEnvironment.getApplication() as Application

    /**
     * Waits up to 20 seconds.
     */
    private fun await(condition: () -> Boolean) = compose.waitUntil(20_000, condition)

    private fun tap(text: String) {
        await { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Scrolls to the node first; runCatching ignores the failure for nodes that are not inside
        // a scrollable container.
        compose.onAllNodesWithText(text, substring = true).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun tapIcon(description: String) {
        await { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription(description).onFirst().performClick()
    }

    private fun startedActivity(type: Class<out Activity>): Intent {
        // Waits until MainActivity has started something.
        await { shadowOf(app).peekNextStartedActivity() != null }
        main.close() // the next screen stands alone
        // nextStartedActivity takes the intent off the queue, and the assert checks which activity
        // it names.
        return shadowOf(app).nextStartedActivity.also { assertEquals(type.name, it.component?.className) }
    }

    /**
     * This is a depth-first search. A WebView is returned as it stands, without searching its
     * children, and views that are neither a WebView nor a ViewGroup give an empty list.
     */
    private fun webViews(view: View): List<WebView> = (view as? WebView)?.let { listOf(it) }
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()

    /** Opens the player with [intent] and hands [check] its current WebView. */
    private fun play(intent: Intent, check: (() -> WebView) -> Unit) = ActivityScenario.launch<PlayerActivity>(intent).use { s ->
        val web = { var w: WebView? = null; s.onActivity { w = webViews(it.window.decorView).firstOrNull() }; w!! }
        await { runCatching { web() }.isSuccess }
        check(web)
    }

    /**
     * Gives an empty string when nothing has loaded, so the checks fail instead of throwing.
     */
    private val WebView.loaded get() = shadowOf(this).lastLoadedUrl ?: ""
    /**
     * This is the data given to loadDataWithBaseURL, which is the generated HTML page.
     */
    private val WebView.html get() = shadowOf(this).lastLoadDataWithBaseURL?.data ?: ""

    @Test
    fun aPlaylistPostOpensThePlayerAtItAndChoosingAnotherItemPlaysIt() {
        tap("تلفزيون")
        tap("أجمل أهداف") // post 8, the second post of the TV page's playlist widget [9, 8]
        val intent = startedActivity(PlayerActivity::class.java)
        // The extra defaults to 0 when missing.
        assertEquals(8, intent.getIntExtra("playlist_start_post_id", 0))
        play(intent) { web ->
            await { web().loaded.startsWith(server.backend.baseUrl() + "media/youtube.com/embed/") }
            tap("السيارات ذاتية") // post 9 in the playlist under the player
            // After post 9 is chosen, the WebView holds generated HTML with video.js, whose source
            // is the backend's HLS file for post 9.
            await { web().html.contains("video.js") }
            assertTrue(web().html.contains("src=\"${server.backend.baseUrl()}media/video/post-9.m3u8\""))
        }
    }

    @Test
    fun aProtocolRelativeYouTubeUrlGetsHttpsAutoplayAndTheSavedStartThatResetsNearTheEnd() {
        // This is a protocol-relative address, with no scheme.
        val clip = "//127.0.0.1:${server.backend.port()}/media/youtube.com/embed/clip"
        // The playlist extra is JSON with a single item, id 7.
        val intent = Intent(app, PlayerActivity::class.java)
            .putExtra("playlist", """[{"id":7,"title":"clip","mainMedia":{"type":"Video","url":"$clip"}}]""")
            .putExtra("playlist_start_post_id", 7)
        // each opening shows the position that the page's JavaScript bridge stored at the previous one
        fun playExpectingStartThenSave(start: Long, current: Long, duration: Long) = play(intent) { web ->
            await { web().loaded.endsWith("&start=$start") }
            // After idle, the check is repeated with the loaded URL as its message, so a failure
            // shows the whole address.
            compose.waitForIdle()
            assertTrue(web().loaded, web().loaded.endsWith("&start=$start"))
            // The https: scheme is added in front, and autoplay=1 is the first query parameter.
            assertTrue(web().loaded, web().loaded.startsWith("https:$clip?autoplay=1"))
            (shadowOf(web()).getJavascriptInterface("Android") as JavaScriptInterface).saveVideoTime(current, duration, 7)
        }
        // First opening: start 0, then 40 of 100 is saved. Second opening: start 40, then 99 of
        // 100 is saved, which is within the last 2%.
        playExpectingStartThenSave(0, 40, 100)
        playExpectingStartThenSave(40, 99, 100)
        playExpectingStartThenSave(0, 0, 100) // within the last 2% the position was stored as 0
    }

    @Test
    fun theLiveVideoButtonPlaysTheLivePage() {
        tapIcon("LiveVideo")
        val intent = startedActivity(PlayerActivity::class.java)
        // The extra is a site path, not a media address.
        assertEquals("/posts/mb-live", intent.getStringExtra("url"))
        play(intent) { web ->
            await { web().html.contains("src=\"${server.backend.baseUrl()}media/live/stream.m3u8\"") }
        }
    }

    @Test
    fun anImagePostOpensTheViewerThatShowsAndZoomsTheImage() {
        tap("الأقسام")
        tap("ارتفاع أسعار النفط") // post 3, an image post
        tapIcon("ارتفاع أسعار النفط")
        val intent = startedActivity(ImageViewerActivity::class.java)
        // The extra is a relative image path.
        assertEquals("images/post-3-full.png", intent.getStringExtra("url"))
        ActivityScenario.launch<ImageViewerActivity>(intent).use { s ->
            fun pixel(yFraction: Float): Int {
                var color = 0
                s.onActivity { a ->
                    val root = a.window.decorView
                    // This draws the whole decor view into a bitmap; real pixel values need the
                    // native graphics mode set on the class.
                    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                    root.draw(Canvas(bitmap))
                    // Samples the middle column at the given fraction of the height.
                    color = bitmap.getPixel(root.width / 2, (root.height * yFraction).toInt())
                }
                return color
            }
            // The test waits until the centre pixel differs from opaque black, taken here as the
            // sign that the image has drawn.
            await { pixel(0.5f) != Color.BLACK }
            // A point above the centre is recorded; zooming in moves or enlarges the image, so its
            // colour there changes.
            val above = pixel(0.2f)
            compose.onNodeWithContentDescription("Remote Image").performTouchInput {
                // The fingers start 20 px apart on the diagonal and end 600 px apart, which zooms
                // in.
                pinch(center - Offset(10f, 10f), center + Offset(10f, 10f), center - Offset(300f, 300f), center + Offset(300f, 300f))
            }
            await { pixel(0.2f) != above }
        }
    }

    @Test
    fun theLiveRadioPlaysTheTopMenuStreamInAForegroundServiceAndThePillStopsIt() {
        tapIcon(app.getString(R.string.live_audio))
        // nextStartedService takes the start off the queue, so the stop checks below see only
        // stops.
        val started = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, started.component?.className)
        // Builds the service from the captured intent and runs onCreate, then onStartCommand with
        // flags 0 and start id 1.
        val service = Robolectric.buildService(NotificationService::class.java, started).create().startCommand(0, 1).get()
        assertEquals("mdn-audio-live", shadowOf(service).lastForegroundNotification.channelId)
        assertTrue(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("mdn-audio-live") != null)
        val player = OctipulseApp.module.exoPlayer
        // The player's current item must be the backend's live stream.
        assertEquals(server.backend.baseUrl() + "media/live.mp3", player.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(player.playWhenReady)
        val viewModel = OctipulseApp.module.liveAudioViewModel
        // Each poll advances the main looper by 20 ms, so player callbacks reach the view model.
        await { tick(); viewModel.isPlayingLiveAudio }
        // The unmerged tree finds the pill's inner text node.
        compose.onNodeWithText(app.getString(R.string.live_audio), useUnmergedTree = true).performClick() // the pill
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        await { tick(); !viewModel.isPlayingLiveAudio }
        assertFalse(player.playWhenReady)
        // After the stop, no node with the radio text is left.
        assertTrue(compose.onAllNodesWithText(app.getString(R.string.live_audio), useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun theRadioButtonStopsWhatPlaysAndPlaysAgainAfterAStop() {
        val viewModel = OctipulseApp.module.liveAudioViewModel
        val radio = app.getString(R.string.live_audio)
        tapIcon(radio)
        await { tick(); viewModel.isPlayingLiveAudio }
        tapIcon(radio)
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        await { tick(); !viewModel.isPlayingLiveAudio }
        tapIcon(radio) // the stopped player is prepared again
        await { tick(); viewModel.isPlayingLiveAudio }
    }

    @Test
    fun aPageWhoseFirstWidgetHasNoPostsOpensThePlayerWithTheNextWidgetsContent() {
        // Only a site path is given; that page's first widget has no posts.
        play(Intent(app, PlayerActivity::class.java).putExtra("url", "/posts/mb-contact-us")) { web ->
            await { webViews(web().rootView).any { it.html.contains("للتواصل مع فريق التحرير") } }
        }
    }

    @Test
    fun theLiveRadioPausesWhenAnotherAppTakesTheAudioForAWhile() {
        val viewModel = OctipulseApp.module.liveAudioViewModel
        tapIcon(app.getString(R.string.live_audio))
        await { tick(); viewModel.isPlayingLiveAudio }
        // Takes the listener from the audio focus request the player made and calls it directly
        // with a transient loss.
        shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
            .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        // The check is immediate, with no tick.
        assertFalse(OctipulseApp.module.exoPlayer.playWhenReady)
    }
}
