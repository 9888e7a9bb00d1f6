package com.obvelin.tv

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obvelin.tv.activities.SplashScreenActivity
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.models.settings.AppSettings
import com.obvelin.tv.utils.Constants
import com.squareup.picasso.Picasso
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.TvBackend
import java.util.concurrent.TimeUnit

/** The settings that an earlier test's program read stay in AppSettings' static field: forget them. */
fun forgetSettings() {
    AppSettings::class.java.getDeclaredField("configs").apply { isAccessible = true }.set(null, null)
}

/** Lets the main looper run until [found] gives a value. */
fun <T> idleUntil(found: () -> T?): T {
    repeat(300) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        found()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("not reached in time")
}

/** Robolectric starts no library provider: Picasso gets its context here, as its provider gives it in the program. */
fun startPicasso() {
    runCatching { Picasso.setSingletonInstance(Picasso.Builder(ApplicationProvider.getApplicationContext()).build()) }
}

/** Starts the content stand-in, points the program's own setting at it and starts MyApp; [throughSplash]: the splash loads and keeps the configs. */
fun startProgram(throughSplash: Boolean = false): TvBackend {
    // the manifest's permissions, as the system grants them: the process-wide Firebase Analytics, started by whichever test
    // comes first, checks them when an event is logged and keeps a "denied" answer while the clock moves less than a second
    shadowOf(ApplicationProvider.getApplicationContext<MyApp>()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    val backend = TvBackend.start()
    CacheHelper.setString(Constants.KEY_API_BASE, backend.baseUrl())
    forgetSettings()
    ApplicationProvider.getApplicationContext<MyApp>().onCreate()
    if (throughSplash) runSplash()
    return backend
}

/** Runs the splash, which loads and keeps the configs; the intent that it starts next. */
fun runSplash(): Intent = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().let { s -> idleUntil { shadowOf(s).nextStartedActivity } }

/** The texts of the TextViews under [root], [root] included, that a view set invisible or gone does not hide. */
fun shownTexts(root: View): List<String> = if (root.visibility != View.VISIBLE) emptyList()
    else if (root is TextView) listOf(root.text.toString())
    else if (root is ViewGroup) (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it)) } else emptyList()

/** The views of [type] in the tree under [root], [root] included. */
fun <T : View> viewsOf(root: View, type: Class<T>): List<T> = (if (type.isInstance(root)) listOf(type.cast(root)!!) else emptyList<T>()) +
    if (root is ViewGroup) (0 until root.childCount).flatMap { viewsOf(root.getChildAt(it), type) } else emptyList()
