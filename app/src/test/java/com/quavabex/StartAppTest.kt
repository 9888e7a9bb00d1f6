package com.quavabex

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import com.quavabex.presentation.activities.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start: OctipulseApp and MainActivity under Robolectric against the backend stand-in.
 * It prints the texts on screen and writes a PNG of it (path printed). Also the start job's test.
 * Run alone: mvn -B -q -pl app -am test -Dtest=StartAppTest -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    @Test
    fun homePageShowsThePostsThatTheServerSent() {
        val title = "نتائج أولية للانتخابات" // post 1's short title, first in the home page's carousel
        val shown = runCatching {
            compose.waitUntil(20_000) {
                compose.onAllNodesWithText(title, substring = true).fetchSemanticsNodes().isNotEmpty()
            }
        }.isSuccess
        compose.waitForIdle()
        println("Texts on screen:")
        compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE).lines()
            .filter { it.contains("Text = '[") }
            .forEach { println("  " + it.substringAfter("Text = '[").substringBeforeLast("]'")) }
        println("Screenshot: " + shoot().absolutePath)
        assertTrue("the home page shows the post title", shown)
    }

    private fun shoot(): File {
        val root = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screenshots").apply { mkdirs() }
        return File(dir, "app-home.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
