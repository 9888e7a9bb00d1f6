package com.quavabex

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import com.google.firebase.provider.FirebaseInitProvider
import com.quavabex.presentation.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.ComposeBackend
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
    private lateinit var backend: ComposeBackend

    // the stand-in runs, and the program's own setting points at it, before the activity starts
    private val server = object : TestRule {
        override fun apply(base: Statement, description: Description) = object : Statement() {
            override fun evaluate() {
                // the platform starts the manifest's FirebaseInitProvider; Robolectric leaves that to the test
                Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.quavabex.firebaseinitprovider")
                backend = ComposeBackend.start()
                OctipulseApp.module.cache.setAPIDomain(backend.baseUrl())
                OctipulseApp.module.cache.setNotFirstRun()
                base.evaluate()
            }
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(compose)

    @After
    fun stop() = backend.stop()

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
