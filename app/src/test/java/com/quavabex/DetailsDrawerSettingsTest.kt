/*
 * Drives MainActivity through Compose semantics to check the article font-size control, the
 * drawer's night-mode switch, a drawer link to an outside URL and the notifications setting. Each
 * test reads the stored value back from the module's cache. AppRule is the outer rule, so the
 * backend is running, and the API domain and run flag are set, before each test launches the
 * activity itself. Native graphics mode and a fixed screen size let the whole window be drawn into
 * a bitmap whose pixels are measured.
 */
package com.quavabex

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavabex.presentation.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Font size in details, the drawer's dark mode and external links, and the settings screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DetailsDrawerSettingsTest {
    /**
     * An empty compose rule starts no activity, so each test launches MainActivity itself with
     * launchMain().
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    private val cache get() = OctipulseApp.module.cache
    /**
     * Matches nodes that accept SetProgress, which here is the font slider. onNode later requires
     * exactly one such node on screen.
     */
    private val setProgress = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)

    /**
     * Opens post 1's details, opens the text-size control, waits for the slider to appear and sets
     * it through SetProgress. The size is passed on unchanged, so the stored value shows any limit
     * the screen applies.
     */
    private fun openPostOneAndSetFont(size: Float) {
        compose.waitAndClick("نتائج أولية للانتخابات") // post 1 in the home carousel
        compose.waitAndClick("Text size", description = true)
        compose.waitUntil(10_000) { compose.onAllNodes(setProgress).fetchSemanticsNodes().isNotEmpty() }
        // The SetProgress action is a (Float) -> Boolean, and the lambda calls it with the chosen
        // size.
        compose.onNode(setProgress).performSemanticsAction(SemanticsActions.SetProgress) { it(size) }
        compose.waitForIdle()
    }

    private fun ActivityScenario<MainActivity>.webView(): WebView {
        // Searches depth first from the decor view and returns the first WebView found. The !!
        // below fails the test when there is none.
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var found: WebView? = null
        onActivity { found = find(it.window.decorView) }
        return found!!
    }

    // the brightness of the drawer's empty lower part, drawn as the screen shows it
    private fun ActivityScenario<MainActivity>.drawerLuminance(): Float {
        var luminance = 0f
        onActivity {
            val root = it.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Samples one pixel at three fifths of the width and 150 px above the bottom edge.
            // Luminance runs from 0 for black to 1 for white.
            luminance = Color(bitmap.getPixel(root.width * 3 / 5, root.height - 150)).luminance()
        }
        return luminance
    }

    @Test
    fun fontSizeIsStoredAndZoomsTheArticle() {
        val scenario = launchMain()
        openPostOneAndSetFont(21f)
        assertEquals(21, cache.getDetailsFontSize())
        // The zoom is six times the stored size: 21 * 6 = 126.
        assertEquals(21 * 6, scenario.webView().settings.textZoom)
    }

    @Test
    fun fontSizeStaysBetween16And26() {
        launchMain()
        openPostOneAndSetFont(40f)
        // 40 is stored as 26, and 2 below is stored as 16, so the slider's value is clamped to the
        // range 16 to 26.
        assertEquals(26, cache.getDetailsFontSize())
        compose.waitAndClick("Text size", description = true)
        compose.waitUntil(10_000) { compose.onAllNodes(setProgress).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(setProgress).performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        compose.waitForIdle()
        assertEquals(16, cache.getDetailsFontSize())
    }

    @Test
    fun drawerDarkModeSwitchIsStoredAndRecoloursTheProgram() {
        val scenario = launchMain()
        compose.waitAndClick("menu", description = true)
        // Before the switch the sample is light, above 0.8. After it, force_dark_mode is stored
        // and the same pixel turns dark, below 0.2.
        assertTrue(scenario.drawerLuminance() > 0.8f)
        // The unmerged tree exposes the toggleable switch itself, found as a sibling of its Night
        // mode label.
        compose.onNode(isToggleable() and hasAnySibling(hasText("Night mode")), useUnmergedTree = true).performClick()
        compose.waitForIdle()
        assertTrue(cache.getBoolean("force_dark_mode"))
        assertTrue(scenario.drawerLuminance() < 0.2f)
    }

    @Test
    fun drawerItemWithAnExternalUrlOpensACustomTab() {
        launchMain()
        compose.waitAndClick("menu", description = true)
        compose.waitAndClick("فيسبوك")
        // Robolectric records each activity start. The next one must be a VIEW intent for the link
        // that carries a custom-tabs session extra.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.facebook.com/newsportal.example", intent.dataString)
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun settingsFromTheDrawerTurnNotificationsOff() {
        launchMain()
        compose.waitAndClick("menu", description = true)
        compose.waitAndClick("الإعدادات")
        compose.waitForText("Settings")
        compose.onNode(isToggleable() and hasAnySibling(hasText("Notifications")), useUnmergedTree = true)
            .assertIsOn().performClick()
        compose.waitForIdle()
        assertFalse(cache.getBoolean("notification_enabled", true))
    }
}
