/*
 * Drives the app's activities, helpers, view holders and gesture listener under Robolectric and
 * checks the routing, loading and binding rules they follow. Tests that need a server call
 * pointAtStandIn, which goes through startProgram to point the app's API base at a TvBackend and
 * rerun MyApp.onCreate; the @After hook stops that backend if one was started. Splash tests build
 * SplashScreenActivity with string extras and read the next started intent from its shadow. Load
 * tests record RequestListener callbacks in order and use idleUntil to wait on the main looper for
 * each new event.
 */
package com.obvelin.tv

import android.content.Intent
import android.view.MotionEvent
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
    /**
     * A getter, so ApplicationProvider is asked again on each access rather than once when the
     * test object is built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    /**
     * Stays null for tests that never call pointAtStandIn, so stop() has nothing to shut for them.
     */
    private var backend: TvBackend? = null

    @After
    fun stop() {
        // The ?. call skips tests that started no backend.
        backend?.stop()
    }

    private fun pointAtStandIn(): TvBackend = startProgram().also { backend = it }


    /**
     * Each pair becomes a String extra. setup() takes the activity through create, start and
     * resume, so any routing done in those steps has already happened when it returns.
     */
    private fun splash(vararg extras: Pair<String, String>): SplashScreenActivity {
        val intent = Intent(app, SplashScreenActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the shadow right after setup without idling, so it sees only starts made during the
     * lifecycle; null means the splash started nothing.
     */
    private fun started(extras: Array<Pair<String, String>>): Intent? = shadowOf(splash(*extras)).nextStartedActivity

    @Test
    fun pushExtrasPickTheScreen() {
        // postid -1 opens MainActivity on the "settings" url with loadDefaultItem false.
        started(arrayOf("postid" to "-1"))!!.let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            assertEquals("settings", it.getStringExtra("url"))
            assertFalse(it.getBooleanExtra("loadDefaultItem", true))
        }
        // postid 0 starts SplashScreenActivity itself again.
        assertEquals(SplashScreenActivity::class.java.name, started(arrayOf("postid" to "0"))!!.component!!.className)
        // A positive postid opens that post's details, with isnotification set to true.
        started(arrayOf("postid" to "1001", "title" to "Council"))!!.let {
            assertEquals(PostDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("1001", it.getStringExtra("postid"))
            assertTrue(it.getBooleanExtra("isnotification", false))
        }
        // an update link only for a newer version than this one
        assertEquals("market://details?id=com.obvelin.tv", started(arrayOf("postid" to "-2", "version" to "5"))!!.dataString)
        // Version "0" is not newer, so nothing starts and the result is null.
        assertNull(started(arrayOf("postid" to "-2", "version" to "0")))
        // A non-empty value lets the assertion below show that the -3 push empties configs and
        // starts no activity.
        CacheHelper.setString("configs", "kept")
        assertNull(started(arrayOf("postid" to "-3")))
        assertEquals("", CacheHelper.getString("configs"))
    }

    @Test
    fun firstRunShowsTheWelcomeOnce() {
        // The first-run splash loads configs from the server before it starts the welcome screen,
        // and configs_key must then hold "m-main".
        pointAtStandIn()
        CacheHelper.setBoolean(Constants.FIRST_RUN, true)
        val first = splash()
        // idleUntil waits because the start follows the config load, not the lifecycle.
        val welcome = idleUntil { shadowOf(first).nextStartedActivity }
        assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)
        assertTrue(CacheHelper.getString("configs_key").contains("m-main"))

        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup().get()
        // Skip must start MainActivity and also store FIRST_RUN; reading it with default true
        // makes the assertion fail if the key was never written.
        activity.findViewById<View>(R.id.btn_skip)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(CacheHelper.getBoolean(Constants.FIRST_RUN, true))

        // With FIRST_RUN now false, a fresh splash goes straight to MainActivity.
        val again = splash()
        assertEquals(MainActivity::class.java.name, idleUntil { shadowOf(again).nextStartedActivity }.component!!.className)
    }

    @Test
    fun menuUrlsOpenTheirScreens() {
        pointAtStandIn()
        // MainActivity opens on "news" without its default item, so each open call below starts
        // from a known fragment.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
                .putExtra("loadDefaultItem", false).putExtra("url", "news").putExtra("screenName", "News")).setup().get()
        // Navigates to a menu item with the given url, idles the looper so the fragment
        // transaction commits, then returns whatever sits in frame_layout.
        fun open(url: String): Any? {
            main.NavigateToMenuItem(NavigationMenuItem("Item", url, 1, ""), false)
            ShadowLooper.idleMainLooper()
            return main.supportFragmentManager.findFragmentById(R.id.frame_layout)
        }
        assertTrue(open("news") is PageFragment)
        assertTrue(open("settings") is SettingsFragment)
        assertTrue(open("m-full") is FullMenuFragment)
        // Search and absolute links start activities instead of replacing the fragment, so their
        // result comes from the shadow's started intents.
        open("search")
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        open("https://www.newsapp.example/")
        shadowOf(main).nextStartedActivity.let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals("https://www.newsapp.example/", it.getStringExtra("url"))
        }
    }

    /**
     * Records each callback as one word in call order, so a test can compare the whole sequence.
     * The list form of onDataReady records "cached" when isSourceCache is true, and progress
     * changes are ignored.
     */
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
        // The key defaults to "test-" plus the url, so both "home" loads share "test-home", while
        // "news" is given a key that was never stored.
        fun load(url: String, key: String = "test-$url") {
            // Counts events before the load and waits for at least one more, since the listener is
            // called only after the looper runs.
            val n = r.events.size
            ApiHelper.LoadPage<Page>(ApiHelper.getAPIUrl(url), key, r, Page::class.java)
            idleUntil { r.events.size.takeIf { it > n } }
        }
        load("no-such-page")
        load("home")
        // Expected trace: the unknown page gives "empty", the first "home" gives "data", and
        // "home" with the server stopped still gives "data" from the kept answer. "news" under a
        // key that was never stored gets getData, recorded as "retry".
        server.stop()
        load("home")
        load("news", "never-loaded")
        assertEquals(listOf("empty", "data", "data", "retry"), r.events)
    }

    @Test
    fun listLoadsComeFromTheCacheWhenTheServerFails() {
        val server = pointAtStandIn()
        val r = Recorder<NotificationTopicItem>()
        // The TypeToken subclass keeps the List element type at runtime, which a plain class
        // literal loses through erasure.
        val type = object : TypeToken<List<NotificationTopicItem>>() {}.type
        fun load() {
            val n = r.events.size
            // CACHE_THEN_WEB under the fixed key "topics-test", so all three loads share one cache
            // entry.
            ApiHelper.LoadData<NotificationTopicItem>(ApiHelper.getAPIUrl("topics"), "topics-test", r, LoadMode.CACHE_THEN_WEB, type)
            idleUntil { r.events.size.takeIf { it > n } }
        }
        load()
        load()
        server.stop()
        load()
        // The first load gives fresh data and the second an unchanged answer, recorded as "same".
        // After the server stops, the list comes from the cache with isSourceCache true.
        assertEquals(listOf("data", "same", "cached"), r.events)
    }

    // ---- finds 15-81: binds and models that a missing field or a recycled holder broke

    private fun <T> parse(json: String, type: Class<T>): T = com.google.gson.Gson().fromJson(json, type)

    @Test
    fun postsWithoutContentOrTypeBindAndParentTitleStays() {
        // MyApp.ACTIVITY is set to a running activity while the holders bind; finally resets it so
        // the static does not carry into later tests.
        MyApp.ACTIVITY = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        try {
            // a sub post with a title only: the holder's html and the details' html both take it
            val holder = com.obvelin.tv.adapters.viewholders.SubPostViewHolder(android.view.LayoutInflater.from(app).inflate(R.layout.sub_post_item, null))
            holder.loadValues(parse("""{"Title":"Only a title"}""", com.obvelin.tv.models.post.Post::class.java))
            // The WebView shadow keeps the last loadDataWithBaseURL call, so its data shows the
            // HTML the holder built.
            assertTrue(shadowOf(holder.itemView.findViewById<android.webkit.WebView>(R.id.web_content)!!).lastLoadDataWithBaseURL.data.contains("Only a title"))
            val html = com.obvelin.tv.utils.PostUtil.formatContent(parse("""{"Content":"c","SubPosts":[{"Title":"Sub"}]}""", com.obvelin.tv.models.post.Post::class.java), 16)
            // The sub post has no Content, so the check also rules out a literal "null" in the
            // built HTML.
            assertTrue(html.contains("Sub") && !html.contains("null"))
        } finally {
            MyApp.ACTIVITY = null
        }
        // a media without a Type is an image played from its url; a style without LoadMorePosition loads more at the footer
        val media = parse("""{"MediaUrl":"https://img.example/a.jpg"}""", com.obvelin.tv.models.post.Media::class.java)
        assertEquals("https://img.example/a.jpg", media.playableLink)
        assertFalse(media.isFile)
        // An empty object has no LoadMorePosition and gives Footer; lowercase "header" still maps
        // to Header.
        assertEquals(com.obvelin.tv.enums.LoadMorePosition.Footer, parse("{}", com.obvelin.tv.models.settings.AppStyle::class.java).loadMorePosition)
        assertEquals(com.obvelin.tv.enums.LoadMorePosition.Header, parse("""{"LoadMorePosition":"header"}""", com.obvelin.tv.models.settings.AppStyle::class.java).loadMorePosition)
        // the parent's title takes its widget's prefix once, however often it is asked for
        val post = parse("""{"Relatives":[{"Display":"Series","Posts":[{"Title":"Ep 1"}]}]}""", com.obvelin.tv.models.post.Post::class.java)
        // parent is read once before getParentName, so a prefix added on each access would show as
        // a doubled "Series: ".
        post.parent
        assertEquals("Series: Ep 1", com.obvelin.tv.utils.PostUtil.getParentName(post))
        // a widget's cover placement picks that media; no item background colour is no crash
        val vm = com.obvelin.tv.ui.viewmodels.PostItemViewModel(parse("""{"Medias":[{"Placement":"cover","MediaUrl":"https://img.example/c.jpg"},
            {"Placement":"banner","MediaUrl":"https://img.example/b.jpg"}]}""", com.obvelin.tv.models.post.Post::class.java),
            parse("""{"coverimage":"banner"}""", com.obvelin.tv.models.widget.ViewOptions::class.java))
        // ViewOptions coverimage "banner" selects the banner media, not the one whose Placement is
        // "cover"; startsWith allows anything added after the url.
        assertTrue(vm.getThumbnail(500).startsWith("https://img.example/b.jpg"))
        // Read only to show that the getter does not throw when no colour is given.
        vm.backgroundColor
    }

    @Test
    fun recycledHoldersShowTheirOwnPost() {
        // one holder with the views that the list layouts give it, bound to an urgent post with a location and a related post, then to a plain post with a summary and an untyped media
        val root = android.widget.LinearLayout(app)
        // The child order is urgent, content, meta_location, meta_location_icon,
        // up_relative_image, which fixes the index order of the visibility lists below.
        listOf(R.id.urgent, R.id.content, R.id.meta_location, R.id.meta_location_icon).forEach { root.addView(android.widget.TextView(app).apply { id = it }) }
        // The relative image starts GONE, so the first bind has to make it visible.
        root.addView(android.widget.ImageView(app).apply { id = R.id.up_relative_image; visibility = View.GONE })
        val holder = com.obvelin.tv.adapters.viewholders.MiniPostViewHolder(root)
        holder.setValues(parse("""{"Title":"A","Terms":[{"Code":"urgent"}],"Metas":[{"Key":"location","Value":"Town"}],
            "Relatives":[{"Posts":[{"Title":"Parent"}]}]}""", com.obvelin.tv.models.post.Post::class.java), app)
        // First post: the urgent term shows urgent, no Summary hides content, the location meta
        // shows both location views, and the relative shows the image.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), (0 until 5).map { root.getChildAt(it).visibility })
        holder.setValues(parse("""{"Title":"B","Summary":"Said","Medias":[{"Placement":"main","MediaUrl":"https://img.example/m.jpg"}]}""",
            com.obvelin.tv.models.post.Post::class.java), app)
        // The second bind must hide everything the first showed, and its Summary shows content.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE), (0 until 5).map { root.getChildAt(it).visibility })

        // a link meta opens its value
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // The host's shadow records the intent that the link meta starts.
        MyApp.ACTIVITY = host
        try {
            val meta = com.obvelin.tv.adapters.viewholders.MetaViewHolder(android.view.LayoutInflater.from(app).inflate(R.layout.meta_item, null))
            meta.setValues(parse("""{"Role":"link","title":"Site","Value":"https://www.newsapp.example/"}""", com.obvelin.tv.models.post.Meta::class.java), true)
            meta.itemView.findViewById<View>(R.id.title)!!.performClick()
            assertEquals("https://www.newsapp.example/", shadowOf(host).nextStartedActivity.dataString)
        } finally {
            MyApp.ACTIVITY = null
        }

        // a tap on a row whose position is unknown plays nothing
        com.obvelin.tv.adapters.YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM = 0
        // NO_POSITION is passed after CURRENT_PLAYLIST_ITEM was set to 0, so the value still being
        // 0 shows the tap changed nothing.
        com.obvelin.tv.adapters.YouTubePlaylistAdapter(listOf(com.obvelin.tv.models.post.YouTubeItem("1", "One", "", "a", "", ""),
            com.obvelin.tv.models.post.YouTubeItem("2", "Two", "", "b", "", "")), host).playItem(androidx.recyclerview.widget.RecyclerView.NO_POSITION, host)
        assertEquals(0, com.obvelin.tv.adapters.YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM)
    }

    @Test
    fun pinchTogglesTheZoom() {
        // The view is placed in a running activity's content before the detector acts on it.
        val view = View(app).also { Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(it) }
        val detector = android.view.ScaleGestureDetector(app, com.obvelin.tv.utils.PinchListener(view, View(app)))
        // Each event is 16 ms after the previous one, so event times keep rising.
        var t = 0L
        fun touch(action: Int, vararg xs: Float) {
            // One finger per x, with ids 0 and 1; all share y 500, so the span is the x distance.
            val props = xs.indices.map { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }.toTypedArray()
            val coords = xs.map { MotionEvent.PointerCoords().apply { x = it; y = 500f; pressure = 1f; size = 1f } }.toTypedArray()
            t += 16
            detector.onTouchEvent(MotionEvent.obtain(0, t, action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        // Fingers sit symmetrically about x 1000: a span of 400 puts them at 800 and 1200. The
        // second finger lands at the first span, each later span is a move, and both lift at the
        // last. scaleX is read after one second of idling.
        fun gesture(vararg spans: Float): Float {
            touch(MotionEvent.ACTION_DOWN, 1000f - spans[0] / 2)
            touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1000f - spans[0] / 2, 1000f + spans[0] / 2)
            spans.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, 1000f - it / 2, 1000f + it / 2) }
            touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1000f - spans.last() / 2, 1000f + spans.last() / 2)
            touch(MotionEvent.ACTION_UP, 1000f - spans.last() / 2)
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            return view.scaleX
        }
        // spreading zooms in even when the fingers draw in a little before they lift; pinching zooms out again
        assertEquals(1.2f, gesture(400f, 600f, 800f, 1000f, 990f), 0.01f)
        // Starting from 1.2, spans shrinking from 1000 to 410 must bring scaleX back to 1 within
        // 0.01.
        assertEquals(1f, gesture(1000f, 800f, 600f, 400f, 410f), 0.01f)
    }
}
