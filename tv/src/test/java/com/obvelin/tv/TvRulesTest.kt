package com.obvelin.tv

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.gson.reflect.TypeToken
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.PostDetailsActivity
import com.obvelin.tv.activities.SearchActivity
import com.obvelin.tv.activities.SplashScreenActivity
import com.obvelin.tv.activities.WebViewActivity
import com.obvelin.tv.activities.WelcomeActivity
import com.obvelin.tv.enums.LoadMode
import com.obvelin.tv.fragments.FullMenuFragment
import com.obvelin.tv.fragments.PageFragment
import com.obvelin.tv.fragments.SettingsFragment
import com.obvelin.tv.helpers.ApiHelper
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.interfaces.RequestListener
import com.obvelin.tv.models.notification.NotificationTopicItem
import com.obvelin.tv.models.settings.NavigationMenuItem
import com.obvelin.tv.models.widget.Page
import com.obvelin.tv.utils.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.TvBackend

/** The rules that the start rests on: push extras, first run, menu routing, the load callbacks. */
@RunWith(RobolectricTestRunner::class)
class TvRulesTest {
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    private var backend: TvBackend? = null

    @After
    fun stop() {
        backend?.stop()
    }

    private fun pointAtStandIn(): TvBackend = startProgram().also { backend = it }


    private fun splash(vararg extras: Pair<String, String>): SplashScreenActivity {
        val intent = Intent(app, SplashScreenActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
    }

    private fun started(extras: Array<Pair<String, String>>): Intent? = shadowOf(splash(*extras)).nextStartedActivity

    @Test
    fun pushExtrasPickTheScreen() {
        started(arrayOf("postid" to "-1"))!!.let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            assertEquals("settings", it.getStringExtra("url"))
            assertFalse(it.getBooleanExtra("loadDefaultItem", true))
        }
        assertEquals(SplashScreenActivity::class.java.name, started(arrayOf("postid" to "0"))!!.component!!.className)
        started(arrayOf("postid" to "1001", "title" to "Council"))!!.let {
            assertEquals(PostDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("1001", it.getStringExtra("postid"))
            assertTrue(it.getBooleanExtra("isnotification", false))
        }
        // an update link only for a newer version than this one
        assertEquals("market://details?id=com.obvelin.tv", started(arrayOf("postid" to "-2", "version" to "5"))!!.dataString)
        assertNull(started(arrayOf("postid" to "-2", "version" to "0")))
        CacheHelper.setString("configs", "kept")
        assertNull(started(arrayOf("postid" to "-3")))
        assertEquals("", CacheHelper.getString("configs"))
    }

    @Test
    fun firstRunShowsTheWelcomeOnce() {
        pointAtStandIn()
        CacheHelper.setBoolean(Constants.FIRST_RUN, true)
        val first = splash()
        val welcome = idleUntil { shadowOf(first).nextStartedActivity }
        assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)
        assertTrue(CacheHelper.getString("configs_key").contains("m-main"))

        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup().get()
        activity.findViewById<View>(R.id.btn_skip)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(CacheHelper.getBoolean(Constants.FIRST_RUN, true))

        val again = splash()
        assertEquals(MainActivity::class.java.name, idleUntil { shadowOf(again).nextStartedActivity }.component!!.className)
    }

    @Test
    fun menuUrlsOpenTheirScreens() {
        pointAtStandIn()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
                .putExtra("loadDefaultItem", false).putExtra("url", "news").putExtra("screenName", "News")).setup().get()
        fun open(url: String): Any? {
            main.NavigateToMenuItem(NavigationMenuItem("Item", url, 1, ""), false)
            ShadowLooper.idleMainLooper()
            return main.supportFragmentManager.findFragmentById(R.id.frame_layout)
        }
        assertTrue(open("news") is PageFragment)
        assertTrue(open("settings") is SettingsFragment)
        assertTrue(open("m-full") is FullMenuFragment)
        open("search")
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        open("https://www.newsapp.example/")
        shadowOf(main).nextStartedActivity.let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals("https://www.newsapp.example/", it.getStringExtra("url"))
        }
    }

    private class Recorder<T> : RequestListener<T> {
        val events = mutableListOf<String>()
        override fun getData(url: String) { events += "retry" }
        override fun onDataReady(data: T) { events += "data" }
        override fun onDataReady(data: List<T>, isSourceCache: Boolean) { events += if (isSourceCache) "cached" else "data" }
        override fun setProgressVisibility(visibility: Int) {}
        override fun onResultEmpty() { events += "empty" }
        override fun onNoNewData() { events += "same" }
    }

    @Test
    fun pageLoadsGiveEmptyResultKeepTheAnswerAndRetry() {
        val server = pointAtStandIn()
        val r = Recorder<Page>()
        fun load(url: String, key: String = "test-$url") {
            val n = r.events.size
            ApiHelper.LoadPage<Page>(ApiHelper.getAPIUrl(url), key, r, Page::class.java)
            idleUntil { r.events.size.takeIf { it > n } }
        }
        load("no-such-page")
        load("home")
        server.stop()
        load("home")
        load("news", "never-loaded")
        assertEquals(listOf("empty", "data", "data", "retry"), r.events)
    }

    @Test
    fun listLoadsComeFromTheCacheWhenTheServerFails() {
        val server = pointAtStandIn()
        val r = Recorder<NotificationTopicItem>()
        val type = object : TypeToken<List<NotificationTopicItem>>() {}.type
        fun load() {
            val n = r.events.size
            ApiHelper.LoadData<NotificationTopicItem>(ApiHelper.getAPIUrl("topics"), "topics-test", r, LoadMode.CACHE_THEN_WEB, type)
            idleUntil { r.events.size.takeIf { it > n } }
        }
        load()
        load()
        server.stop()
        load()
        assertEquals(listOf("data", "same", "cached"), r.events)
    }
}
