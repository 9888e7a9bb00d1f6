/*
 * Robolectric tests that start the app against a local backend before each test and stop it
 * afterwards. Each test builds MainActivity on the "news" listing or a PostDetailsActivity, drives
 * its views directly, and drains the main looper, or waits on a condition, so that posted
 * callbacks have run before it asserts. Backend answers are also read over plain URLs to work out
 * the expected values.
 */
package com.obvelin.tv

import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdView
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.PostDetailsActivity
import com.obvelin.tv.adapters.PostsAdapter
import com.obvelin.tv.adapters.viewholders.MiniPostViewHolder
import com.obvelin.tv.fragments.PageFragment
import com.obvelin.tv.models.settings.NavigationMenuItem
import com.obvelin.tv.models.settings.OctipulseAd
import com.obvelin.tv.models.widget.Design
import com.obvelin.tv.models.widget.Page
import com.obvelin.tv.models.widget.Widget
import com.obvelin.tv.utils.SoundEffect
import com.obvelin.tv.utils.Utils
import com.obvelin.tv.widgets.WidgetViewOld
import com.obvelin.tv.widgets.recommendation.RecommendationLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import standin.TvBackend
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Ads in the pages, analytics, the recommendations on post details, the click sound and the message sheets. */
@RunWith(RobolectricTestRunner::class)
class AdsSoundSheetsTest {
    /**
     * Read through a getter, so each use fetches the application context afresh.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    private lateinit var backend: TvBackend

    @Before
    fun start() {
        // Each test gets its own backend, and stop shuts it down so that none outlives its test.
        backend = startProgram(throughSplash = true)
    }

    @After
    fun stop() = backend.stop()


    /**
     * setup runs the activity through create, start and resume, so its first page is already
     * requested.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("loadDefaultItem", false).putExtra("url", "news").putExtra("screenName", "News")).setup().get()

    @Test
    fun pagesShowTheirBanner() {
        val main = main()
        // The idle commits the navigation's fragment transaction, so frame_layout then holds the
        // new PageFragment.
        main.NavigateToMenuItem(NavigationMenuItem("About us", "about", 1, ""), false)
        ShadowLooper.idleMainLooper()
        val page = main.supportFragmentManager.findFragmentById(R.id.frame_layout) as PageFragment
        val widgets = page.view!!.findViewById<ViewGroup>(R.id.widgets_container)!!
        // The block gives the index of the first AdView child, or null until the page has added a
        // banner.
        idleUntil { (0 until widgets.childCount).firstOrNull { widgets.getChildAt(it) is AdView } }
    }

    @Test
    fun noClickSoundWhenTheSettingIsOff() {
        var players = 0
        // Counts every MediaPlayer that the shadow creates.
        ShadowMediaPlayer.setCreateListener { _, _ -> players++ }
        // The test means something only while this resource is off by default.
        assertTrue(!app.resources.getBoolean(R.bool.enable_sound_on_click))
        SoundEffect.playSound(main())
        assertEquals(0, players)
    }

    @Test
    fun messageSheetsShowTitleBodyAndButton() {
        val main = main()
        var clicked = false
        val sheet = Utils.ShowSheetDialog(main, R.string.privacy_policy_title, R.string.privacy_policy, R.string.fa_lock, true,
                { clicked = true }, R.string.confirm, R.string.fa_check)!!
        // Drains the looper so the sheet is showing before its texts are read.
        ShadowLooper.idleMainLooper()
        fun text(id: Int) = sheet.findViewById<TextView>(id)!!.text.toString()
        assertEquals(app.getString(R.string.privacy_policy_title), text(R.id.title))
        assertEquals(app.getString(R.string.privacy_policy), text(R.id.body))
        assertEquals(app.getString(R.string.confirm), text(R.id.button_text))
        // Clicking the button area must both run the callback and dismiss the sheet.
        sheet.findViewById<View>(R.id.gohome_layout)!!.performClick()
        assertTrue(clicked)
        assertTrue(!sheet.isShowing)
    }

    /** Post [id]'s details as a search result opens them, once its recommendations show. */
    private fun recommended(id: String): Pair<PostDetailsActivity, RecyclerView> {
        startPicasso()
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java, Intent(app, PostDetailsActivity::class.java)
                .putExtra("postid", id).putExtra("nav_path", "search")).setup().get()
        val wrapper = details.requireViewById<ViewGroup>(R.id.template_wrapper)
        // The block gives the first RecommendationLayout's list only once it has bound children,
        // otherwise null, so the caller waits until it fills.
        return details to idleUntil { (0 until wrapper.childCount).map { wrapper.getChildAt(it) }.filterIsInstance<RecommendationLayout>()
                .firstOrNull()?.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.childCount > 0 } }
    }

    /**
     * Expects a bound holder at every adapter position, so the list must fit on screen or !!
     * throws.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun detailsRecommendPostsAndATapOpensOneTrackingViewImpressionAndClick() {
        val (details, list) = recommended("1003")
        // Read before the tap so that it can be compared with the extra the opened activity
        // receives.
        val title = list.titles()[1]
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val open = shadowOf(details).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(title, open.getStringExtra("post_title"))
        // Sorted because the three events may arrive in any order; each string starts with its
        // name, so the order becomes click, impression, pageview.
        val events = idleUntil { backend.solvemexEvents.takeIf { it.size == 3 } }.sorted()
        assertEquals(listOf("click", "impression", "pageview"), events.map { it.substringBefore(' ') })
        // The click's JSON carries the opened post's id, and the page view (index 2) carries 1003.
        assertTrue(events[0].contains("\"id\":\"" + open.getStringExtra("postid") + "\""))
        assertTrue(events[2].contains("\"id\":\"1003\""))
    }

    @Test
    fun recommendationsAreTheTrendingJsonStringLessReadPostsUpToTheItemCount() {
        // The first element's "trending" field holds JSON as a string, so it is parsed a second
        // time below.
        val answer = JsonParser.parseString(URL(backend.baseUrl() + "solvemex/trending").readText()).asJsonArray[0].asJsonObject
        val trending = JsonParser.parseString(answer["trending"].asString).asJsonArray.map { it.asJsonObject }
        // Marks the first trending post as read; commit writes synchronously, before the activity
        // reads the preferences.
        app.getSharedPreferences("com.solvemex.sdk", 0).edit().putString("read_posts", trending[0]["postid"].asString).commit()
        val expected = trending.drop(1).map { it["title"].asString }.take(app.resources.getInteger(R.integer.Solvemex_widget_items_count))
        // Ensures that the item-count cap really shortens the list; with a cap of 5, trending
        // needs at least 7 posts.
        assertTrue(trending.size > expected.size + 1)
        assertEquals(expected, recommended("1001").second.titles())
    }

    @Test
    fun aShareTapIsLoggedToFirebaseAnalytics() {
        val clicks = CopyOnWriteArrayList<Bundle>()
        // The listener may be called off the test thread, so the events are collected in a
        // CopyOnWriteArrayList.
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { _, name, params, _ -> if (name == "clicks") clicks += params }
        recommended("1002").first.requireViewById<View>(R.id.share).performClick()
        val click = idleUntil { clicks.firstOrNull { it.getString("button_name") == "share" } }
        // The screen name is post 1002's title as the backend serves it.
        assertEquals("Storm warning issued for the coast", click.getString("screen_name"))
        assertEquals("details_page", click.getString("screen_class"))
    }

    @Test
    fun theClickSoundPlaysBubbleWhenTheSettingIsOn() {
        val on = object : ContextWrapper(app) {
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                // For the sound setting this gives true at once; every other boolean comes from
                // the real resources.
                override fun getBoolean(id: Int) = id == R.bool.enable_sound_on_click || super.getBoolean(id)
            }
        }
        var player: MediaPlayer? = null
        // Gives every source default media info, so the shadow player accepts it and can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        SoundEffect.playSound(on)
        // The player must have been created from R.raw.bubble and actually started.
        assertEquals(R.raw.bubble, shadowOf(player).sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }

    // ---------------------------------------------------------------- widgets, native ads and the page's scroll

    /** The stand-in's listing for [query] as one widget. */
    private fun listing(query: String): Widget = Gson().fromJson(URL(backend.baseUrl() + "posts?" + query).readText(), Page::class.java).widgets[0]

    @Test
    fun aWidgetWithoutStyleOpensItsPostsMoreLinkAndARowLoadsMoreWhenScrolledTowardItsEnd() {
        val main = main()
        // A widget with no style and no title still offers the more link; tapping it passes
        // MoreLink on as the url extra.
        WidgetViewOld(main).apply { downloadAndLoad(listing("size=4").apply { Style = null; Title = null; Display = "Sports"; MoreLink = "posts/sports" }, false) }
                .requireViewById<View>(R.id.title_more).performClick()
        assertEquals("posts/sports", shadowOf(main).nextStartedActivity.getStringExtra("url"))
        val row = WidgetViewOld(main).apply { downloadAndLoad(listing("size=4").apply { Style = "row" }, false) }
        main.setContentView(row)
        ShadowLooper.idleMainLooper()
        val list = row.requireViewById<RecyclerView>(R.id.recycler)
        list.scrollBy(1000, 0)
        // Four posts plus one more page of four: scrolling near the row's end must raise the count
        // to 8.
        idleUntil { list.adapter!!.itemCount.takeIf { it == 8 } }
    }

    @Test
    fun nativeAdsAtFrequencyOneSitBetweenThePostsAndRecycledSlotsShowTheirAdOrTheirPost() {
        val main = main()
        val ad = OctipulseAd().apply { adType = "native"; adId = "native-unit"; frequency = 1 }
        val adapter = PostsAdapter(main, Design("list"), listing("size=8").apply { Ad = ad })
        // 8 posts plus 7 ad slots gives 15.
        assertEquals(15, adapter.itemCount) // a slot before every post but the first
        val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); this.adapter = adapter }
        // At 300 px high only a few rows are bound, so scrolling recycles holders between posts
        // and slots.
        main.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300))
        fun shown() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as MiniPostViewHolder }
        repeat(12) { step ->
            ShadowLooper.idleMainLooper()
            // Eight steps of 100 px down and then four back up rebind holders in both directions.
            list.scrollBy(0, if (step < 8) 100 else -100)
            // the ad stand-in fills none, so a slot that asked for its ad is gone; a post shows its own views
            shown().forEach { h ->
                if (h.adapterPosition % 2 == 1) assertEquals(View.GONE, h.mainLayout.visibility)
                else assertTrue(h.mainLayout.visibility == View.VISIBLE && h.parentLayout.parent === h.mainLayout)
            }
        }
        assertTrue(shown().first { it.adapterPosition % 2 == 0 }.title.performLongClick()) // the share takes the press: no click follows
    }

    @Test
    fun aKeptPageShownAgainAfterARefreshWithoutTrackingDataResumesAndLoadsMoreOncePerScroll() {
        val main = main()
        val page = main.supportFragmentManager.findFragmentById(R.id.frame_layout) as PageFragment
        val widgets = page.requireView().requireViewById<ViewGroup>(R.id.widgets_container)
        idleUntil { widgets.childCount.takeIf { it > 0 } }
        page.onDataReady(Page()) // a refresh whose answer has no tracking data
        main.supportFragmentManager.beginTransaction().detach(page).commitNow()
        main.supportFragmentManager.beginTransaction().attach(page).commitNow() // the kept layout is shown again, the page resumes
        val first = widgets.getChildAt(0)
        // Waits until the first child is replaced, which shows that the resumed page reloaded its
        // widgets.
        idleUntil { widgets.getChildAt(0)?.takeIf { it !== first } }
        // Advances the looper clock 600 ms in steps, so delayed posts run in order.
        repeat(6) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        val scroll = page.requireView().requireViewById<View>(R.id.main_nested_scroll_view)
        scroll.scrollTo(0, 100000)
        ShadowLooper.idleMainLooper()
        var loads = 0
        // Replaces the private last widget with one that only counts loadMore calls.
        PageFragment::class.java.getDeclaredField("lastWidget").apply { isAccessible = true }
                .set(page, object : WidgetViewOld(main) { override fun loadMore() { loads++ } })
        // dispatchOnScrollChanged is hidden, so it is invoked reflectively to fire the scroll
        // listeners exactly once; one event must give exactly one load.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        assertEquals(1, loads)
    }
}
