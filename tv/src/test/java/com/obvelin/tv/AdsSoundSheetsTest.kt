package com.obvelin.tv

import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdView
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.gson.JsonParser
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.PostDetailsActivity
import com.obvelin.tv.fragments.PageFragment
import com.obvelin.tv.models.settings.NavigationMenuItem
import com.obvelin.tv.utils.SoundEffect
import com.obvelin.tv.utils.Utils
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

/** Ads in the pages, analytics, the recommendations on post details, the click sound and the message sheets. */
@RunWith(RobolectricTestRunner::class)
class AdsSoundSheetsTest {
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    private lateinit var backend: TvBackend

    @Before
    fun start() {
        backend = startProgram(throughSplash = true)
    }

    @After
    fun stop() = backend.stop()


    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("loadDefaultItem", false).putExtra("url", "news").putExtra("screenName", "News")).setup().get()

    @Test
    fun pagesShowTheirBanner() {
        val main = main()
        main.NavigateToMenuItem(NavigationMenuItem("About us", "about", 1, ""), false)
        ShadowLooper.idleMainLooper()
        val page = main.supportFragmentManager.findFragmentById(R.id.frame_layout) as PageFragment
        val widgets = page.view!!.findViewById<ViewGroup>(R.id.widgets_container)!!
        idleUntil { (0 until widgets.childCount).firstOrNull { widgets.getChildAt(it) is AdView } }
    }

    @Test
    fun noClickSoundWhenTheSettingIsOff() {
        var players = 0
        ShadowMediaPlayer.setCreateListener { _, _ -> players++ }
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
        ShadowLooper.idleMainLooper()
        fun text(id: Int) = sheet.findViewById<TextView>(id)!!.text.toString()
        assertEquals(app.getString(R.string.privacy_policy_title), text(R.id.title))
        assertEquals(app.getString(R.string.privacy_policy), text(R.id.body))
        assertEquals(app.getString(R.string.confirm), text(R.id.button_text))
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
        return details to idleUntil { (0 until wrapper.childCount).map { wrapper.getChildAt(it) }.filterIsInstance<RecommendationLayout>()
                .firstOrNull()?.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.childCount > 0 } }
    }

    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun detailsRecommendPostsAndATapOpensOneTrackingViewImpressionAndClick() {
        val (details, list) = recommended("1003")
        val title = list.titles()[1]
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val open = shadowOf(details).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(title, open.getStringExtra("post_title"))
        val events = idleUntil { backend.solvemexEvents.takeIf { it.size == 3 } }.sorted()
        assertEquals(listOf("click", "impression", "pageview"), events.map { it.substringBefore(' ') })
        assertTrue(events[0].contains("\"id\":\"" + open.getStringExtra("postid") + "\""))
        assertTrue(events[2].contains("\"id\":\"1003\""))
    }

    @Test
    fun recommendationsAreTheTrendingJsonStringLessReadPostsUpToTheItemCount() {
        val answer = JsonParser.parseString(URL(backend.baseUrl() + "solvemex/trending").readText()).asJsonArray[0].asJsonObject
        val trending = JsonParser.parseString(answer["trending"].asString).asJsonArray.map { it.asJsonObject }
        app.getSharedPreferences("com.solvemex.sdk", 0).edit().putString("read_posts", trending[0]["postid"].asString).commit()
        val expected = trending.drop(1).map { it["title"].asString }.take(app.resources.getInteger(R.integer.Solvemex_widget_items_count))
        assertTrue(trending.size > expected.size + 1)
        assertEquals(expected, recommended("1001").second.titles())
    }

    @Test
    fun aShareTapIsLoggedToFirebaseAnalytics() {
        val clicks = CopyOnWriteArrayList<Bundle>()
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { _, name, params, _ -> if (name == "clicks") clicks += params }
        recommended("1002").first.requireViewById<View>(R.id.share).performClick()
        val click = idleUntil { clicks.firstOrNull { it.getString("button_name") == "share" } }
        assertEquals("Storm warning issued for the coast", click.getString("screen_name"))
        assertEquals("details_page", click.getString("screen_class"))
    }

    @Test
    fun theClickSoundPlaysBubbleWhenTheSettingIsOn() {
        val on = object : ContextWrapper(app) {
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getBoolean(id: Int) = id == R.bool.enable_sound_on_click || super.getBoolean(id)
            }
        }
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        SoundEffect.playSound(on)
        assertEquals(R.raw.bubble, shadowOf(player).sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }
}
