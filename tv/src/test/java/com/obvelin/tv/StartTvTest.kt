package com.obvelin.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.SplashScreenActivity
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.utils.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import standin.TvBackend
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The View program's start: MyApp and SplashScreenActivity under Robolectric against the
 * backend stand-in, followed to MainActivity. It prints the texts on screen and writes a PNG
 * of it (path printed). Also the start job's test.
 * Run alone: mvn -B -q -pl tv -am test -Dtest=StartTvTest -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartTvTest {
    private lateinit var backend: TvBackend

    @Before
    fun start() {
        CacheHelper.setBoolean(Constants.FIRST_RUN, false)
        // the program's own setting points it at the stand-in; MyApp reads it when it starts
        backend = startProgram()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun firstPageShowsThePostsThatTheServerSent() {
        val next = runSplash()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val title = "Council approves riverside park"
        idleUntil { texts(main).takeIf { title in it } }
        // the pictures load on Glide's threads: let them land
        repeat(30) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); Thread.sleep(100) }
        println("Texts on screen:")
        texts(main).forEach { println("  $it") }
        println("Screenshot: " + shoot(main).absolutePath)
        assertTrue(title in texts(main))
    }

    @Test
    fun splashGoesOnToTheMainScreenWhenNothingElseOpens() {
        // opened from a push that clears the kept configs, or from an update push for the installed version
        for (extras in listOf(mapOf("postid" to "-3"), mapOf("postid" to "-2", "version" to "0"))) {
            val push = Intent(ApplicationProvider.getApplicationContext(), SplashScreenActivity::class.java)
            extras.forEach { (k, v) -> push.putExtra(k, v) }
            val opened = Robolectric.buildActivity(SplashScreenActivity::class.java, push).setup().get()
            assertEquals(MainActivity::class.java.name, idleUntil { shadowOf(opened).nextStartedActivity }.component!!.className)
        }
        // out of reach of the server, with kept configs that have no Menus block: the sheet shows and the main screen follows
        CacheHelper.setString("configs", "{}")
        Constants.API_BASE = "http://127.0.0.1:9/"
        assertEquals(MainActivity::class.java.name, runSplash().component!!.className)
    }

    private fun texts(activity: Activity) = shownTexts(activity.window.decorView).filter { it.isNotBlank() }

    private fun shoot(activity: Activity): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screenshots").apply { mkdirs() }
        return File(dir, "tv-home.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
