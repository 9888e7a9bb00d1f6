/*
 * Drives the TV app's post details screen under Robolectric and checks what each tap on it
 * launches. A push intent is run through SplashScreenActivity, and the intent the splash starts is
 * built into PostDetailsActivity. The details helper keeps one TvBackend for the whole test, and
 * the After method stops it. Each test taps a view and reads the intent, dialog, download or
 * WebView load that follows. The tests after the rules marker skip the UI: they call MediaHelper
 * directly with hand-built Media objects to check image URL building, YouTube id extraction and
 * which screen, service or download each media type starts.
 */
package com.obvelin.tv

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obvelin.o.services.audio.AudioService
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.PostDetailsActivity
import com.obvelin.tv.activities.SplashScreenActivity
import com.obvelin.tv.activities.WebViewActivity
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.helpers.MediaHelper
import com.obvelin.tv.models.post.Media
import com.obvelin.tv.models.post.YouTubeItem
import com.obvelin.tv.models.widget.ViewOptions
import com.obvelin.tv.utils.Constants
import com.obvelin.tv.widgets.GalleryLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.TvBackend
import java.net.URL
import java.util.concurrent.TimeUnit

/** Post details, term lists, share, media actions, web view and gallery, and their rules. */
@RunWith(RobolectricTestRunner::class)
class DetailsTvTest {
    /**
     * A getter, so each use asks ApplicationProvider afresh for the application context, cast as
     * MyApp.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    /**
     * Stays null until details or the widgets test starts a backend, so After has to check for
     * null; the rules tests never start one.
     */
    private var backend: TvBackend? = null

    @After
    fun stop() {
        backend?.stop()
    }


    /** A push for the post, tapped: the splash opens its details, which load from the stand-in. */
    private fun details(id: String): PostDetailsActivity {
        startPicasso()
        // The elvis keeps the backend from the first call, so a test that opens 1001 and then 1008
        // shares one backend instead of starting a second.
        backend = backend ?: startProgram()
        // The postid extra picks the post, and the title extra marks the launch as a push.
        val push = Intent(app, SplashScreenActivity::class.java).putExtra("postid", id).putExtra("title", "push")
        // setup runs the splash through create, start and resume; nextStartedActivity then pops
        // the intent the splash launched, which becomes the details activity.
        val open = shadowOf(Robolectric.buildActivity(SplashScreenActivity::class.java, push).setup().get()).nextStartedActivity
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java, open).setup().get()
        // takeIf turns an empty title into null, so the wait lasts until the post's title is set.
        idleUntil { details.requireViewById<TextView>(R.id.title).text.takeIf { it.isNotEmpty() } }
        // Five more 100 ms idles of the main looper let work posted after the title run before the
        // test reads lists, sub-posts or relatives.
        repeat(5) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        return details
    }

    /**
     * Keeps only non-blank texts, so membership checks on a list screen ignore empty labels.
     */
    private fun texts(activity: android.app.Activity) = shownTexts(activity.window.decorView).filter { it.isNotBlank() }

    private fun text(details: PostDetailsActivity, id: Int) = details.requireViewById<TextView>(id).text.toString()
    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and the
     * !! turns that into an exception.
     */
    private fun RecyclerView.item(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Takes subposts_frame's first child as the RecyclerView of the post's sub-posts; the casts
     * fail if the layout differs.
     */
    private fun subPosts(details: PostDetailsActivity): RecyclerView =
        (details.requireViewById<View>(R.id.subposts_frame) as android.view.ViewGroup).getChildAt(0) as RecyclerView
    /**
     * Each call pops the next started activity from the shadow, so two calls in a row return two
     * different launches, or null when none is left.
     */
    private fun next(details: PostDetailsActivity): Intent = shadowOf(details).nextStartedActivity

    @Test
    fun postDetailsShowThePostItsTermsMetasSubPostsAndRelatives() {
        val details = details("1001")
        assertEquals("Council approves riverside park", text(details, R.id.title))
        assertEquals("4210", text(details, R.id.view_count))
        assertTrue(text(details, R.id.post_date).isNotEmpty())
        assertEquals("The city council voted to turn the old riverside depot into a public park.", text(details, R.id.description))
        assertEquals("News", text(details, R.id.main_term))
        assertEquals(2, details.requireViewById<RecyclerView>(R.id.terms_recycler).adapter!!.itemCount) // the tags
        val metas = details.requireViewById<RecyclerView>(R.id.meta_recycler)
        assertEquals(2, metas.adapter!!.itemCount)
        // The click goes on the title view inside the second meta row.
        metas.item(1).requireViewById<View>(R.id.title).performClick() // the map meta opens the map
        assertEquals("https://www.google.com/maps/@33.89,35.50,14.0z", next(details).dataString)
        // the post's own content and gallery, then its sub-post
        assertEquals(2, subPosts(details).adapter!!.itemCount)
        // Any child in template_wrapper means the details template was inflated for this post.
        assertTrue(details.requireViewById<android.view.ViewGroup>(R.id.template_wrapper).childCount > 0)
        // a post in a series shows its series above the title
        val episode = details("1008")
        assertEquals(View.VISIBLE, episode.requireViewById<View>(R.id.up_relative).visibility)
        assertTrue(text(episode, R.id.up_relative).contains("Evening bulletin"))
    }

    @Test
    fun aTagOpensTheListOfItsPosts() {
        val details = details("1001")
        val tags = details.requireViewById<RecyclerView>(R.id.terms_recycler)
        // Searches the first two tag views, the two counted in the first test, for the one titled
        // Breaking.
        val breaking = (0 until 2).map { tags.item(it) }.first { it.requireViewById<TextView>(R.id.title).text == "Breaking" }
        breaking.requireViewById<View>(R.id.title).performClick()
        val open = next(details)
        // The tag's list query travels as the url extra, not as intent data.
        assertEquals("posts?taxonomy=tags&tags=urgent", open.getStringExtra("url"))
        val list = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        // Waits until the tagged storm post is listed. Only then is the tram post checked as
        // absent, so the negative check does not pass just because the list is still empty.
        idleUntil { texts(list).takeIf { "Storm warning issued for the coast" in it } }
        assertTrue("New tram line opens next month" !in texts(list))
    }

    @Test
    fun shareSendsTheTitleAndTheLink() {
        val details = details("1001")
        details.requireViewById<View>(R.id.share).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val options = dialog.requireViewById<RecyclerView>(R.id.recycler)
        // Without this manual measure and layout the dialog's list has no bound view holders, and
        // item() fails.
        options.measure(0, 0); options.layout(0, 0, 1000, 1000)
        // Takes the last share option. Its send intent is wrapped in a chooser, so the test reads
        // it back from EXTRA_INTENT.
        options.item(options.adapter!!.itemCount - 1).performClick()
        val send = next(details).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the title, a newline, then the post's share link.
        assertEquals("Council approves riverside park\nhttps://www.newsapp.example/s/1001", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun playAndDownloadOpenTheMediaOfThePost() {
        val video = details("1008")
        video.requireViewById<View>(R.id.play_now).performClick()
        val player = next(video)
        assertEquals("com.obvelin.tv.activities.OctividPlayer", player.component!!.className)
        // The media passed to the player streams an HLS playlist.
        assertTrue((player.getSerializableExtra("media") as Media).Stream.endsWith("index.m3u8"))
        val file = details("1012")
        file.requireViewById<View>(R.id.file_download).performClick()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Probes download ids 0 through 9. single() requires exactly one request, so a second
        // enqueued download would fail the test.
        val request = (0L..9L).mapNotNull { downloads.getRequest(it) }.single()
        assertTrue(shadowOf(request).uri.toString().endsWith("1012-report.txt"))
    }

    @Test
    fun aLinkInThePostOpensTheWebView() {
        val details = details("1001")
        val content = subPosts(details).item(0).requireViewById<WebView>(R.id.web_content)
        // Calls the page's WebViewClient directly with the link, as a tapped link would. The
        // details are expected to open WebViewActivity rather than load the link in place.
        shadowOf(content).webViewClient.shouldOverrideUrlLoading(content, "https://example.org/story")
        val open = next(details)
        assertEquals(WebViewActivity::class.java.name, open.component!!.className)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, open).setup().get()
        // lastLoadedUrl shows the web view loads the url it received in the intent.
        assertEquals("https://example.org/story", shadowOf(web.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun aGalleryPictureOpensInTheViewer() {
        val details = details("1001")
        // GalleryLayout's first child is the picture RecyclerView; item 1 is the second picture.
        val gallery = subPosts(details).item(0).requireViewById<GalleryLayout>(R.id.gallery).getChildAt(0) as RecyclerView
        val picture = gallery.item(1)
        // left and top are relative to the gallery, so x and y are the picture's centre in the
        // gallery's own coordinates, as dispatchTouchEvent expects.
        val x = picture.left + picture.width / 2f
        val y = picture.top + picture.height / 2f
        val down = SystemClock.uptimeMillis()
        // A down and an up 50 ms later at the same point form a tap, sent as raw touch events
        // through the gallery's own touch handling rather than by performClick.
        gallery.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        gallery.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        val viewer = next(details)
        assertEquals(WebViewActivity::class.java.name, viewer.component!!.className)
        // The second picture is 1001-g2, and the viewer must be started with zoom allowed.
        assertTrue(viewer.getStringExtra("url")!!.endsWith("images/1001-g2.png"))
        assertTrue(viewer.getBooleanExtra("enableZoom", false))
    }

    @Test
    fun aPageWithoutADetailsWidgetStillShowsItsWidgets() {
        startPicasso()
        // Starts a new backend directly, not through details, so the cache can be filled before
        // the activity is built.
        backend = startProgram()
        // out of reach of the server, the kept answer for the post id is a page of posts only
        CacheHelper.setString("post1001", URL(backend!!.baseUrl() + "posts?type=article").readText())
        Constants.API_BASE = "http://127.0.0.1:9/"
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java,
            Intent(app, PostDetailsActivity::class.java).putExtra("postid", "1001")).setup().get()
        // The test has no assertion besides this wait: it passes once the cached page puts any
        // child into template_wrapper.
        idleUntil { details.requireViewById<android.view.ViewGroup>(R.id.template_wrapper).takeIf { it.childCount > 0 } }
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun imageUrlsCarryTheCropParameters() {
        val picture = Media().apply { mediaUrl = "http://h/a.png" }
        // With no thumbnail, mediaUrl is used, and quality and width are appended after a question
        // mark.
        assertEquals("http://h/a.png?quality=90&width=500", MediaHelper.generateImageURL(picture, 90, 500))
        picture.thumbnail = "http://h/t.png?v=2"
        // The thumbnail is used over mediaUrl. Its query already has a ?, so the parameters are
        // joined with &.
        assertEquals("http://h/t.png?v=2&quality=60&width=100", MediaHelper.generateImageURL(picture, 60, 100, ViewOptions()))
        val crop = ViewOptions().apply { cropsize = "300x200" }
        // A cropsize of 300x200 replaces the width argument 500 with 300 and adds height=200.
        assertEquals("http://h/t.png?v=2&quality=90&width=300&height=200", MediaHelper.generateImageURL(picture, 90, 500, crop))
        // A Media with neither URL yields an empty string, not a bare query.
        assertEquals("", MediaHelper.generateImageURL(Media(), 90, 500))
    }

    @Test
    fun youTubeIdsComeOutOfEachLinkForm() {
        // Watch, share, short-link, embed, no-cookie embed and shorts forms, with or without extra
        // parameters or a time offset, must all give the same id. The link itself is the failure
        // message.
        listOf(
            "https://www.youtube.com/watch?v=M7lc1UVf-VE",
            "https://www.youtube.com/watch?feature=share&v=M7lc1UVf-VE&t=3",
            "https://youtu.be/M7lc1UVf-VE?t=1",
            "https://www.youtube.com/embed/M7lc1UVf-VE",
            "https://www.youtube-nocookie.com/embed/M7lc1UVf-VE",
            "https://m.youtube.com/shorts/M7lc1UVf-VE"
        ).forEach { assertEquals(it, "M7lc1UVf-VE", MediaHelper.extractYouTubeId(it)) }
        // A watch?v= link on another host gives an empty string, so the host is checked and not
        // only the v parameter.
        assertEquals("", MediaHelper.extractYouTubeId("https://www.newsapp.example/watch?v=M7lc1UVf-VE"))
        assertEquals("", MediaHelper.extractYouTubeId(null))
    }

    @Test
    fun eachMediaKindOpensItsScreen() {
        // Cleared so that the launches below are read from the application's shadow.
        MyApp.ACTIVITY = null
        val shadow = shadowOf(app)
        fun media(kind: String, set: Media.() -> Unit) = Media().apply { type = kind; set() }
        // Each call pops one launch, so the order of calls has to match the order of the checks.
        fun screen(m: Media): Intent { MediaHelper.startMedia(m); return shadow.nextStartedActivity }

        screen(media("live") { Stream = "http://h/live.m3u8" }).let {
            assertEquals("com.obvelin.tv.activities.OctividPlayer", it.component!!.className)
            // live media must carry octipulse_play_type 1. getIntExtra's default of 0 would show
            // up if the extra were missing.
            assertEquals(1, it.getIntExtra("octipulse_play_type", 0))
        }
        // A Media built from an id string, one with a DailyMotionId and one with a plain mp4 URL
        // all open YouTubeActivity. Each gets a one-item list whose url equals the media's
        // playableLink.
        for (m in listOf(Media("M7lc1UVf-VE"), media("video") { DailyMotionId = "x1" }, media("video") { mediaUrl = "http://h/a.mp4" })) {
            val open = screen(m)
            assertEquals("com.obvelin.tv.activities.YouTubeActivity", open.component!!.className)
            assertEquals(m.playableLink, (open.getSerializableExtra("media") as List<*>).filterIsInstance<YouTubeItem>().single().url)
        }
        screen(media("image") { mediaUrl = "http://h/p.png" }).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals("http://h/p.png", it.getStringExtra("url"))
        }
        MediaHelper.startMedia(media("audio") { mediaUrl = "http://h/a.mp3" })
        // Audio starts AudioService rather than an activity, so the launch is read from
        // nextStartedService.
        val audio = shadow.nextStartedService
        assertEquals(AudioService::class.java.name, audio.component!!.className)
        assertEquals("http://h/a.mp3", (audio.getSerializableExtra("val.MEDIA") as Media).mediaUrl)
        MediaHelper.startMedia(media("file") { mediaUrl = "http://h/f.txt" })
        // The request count is 1 because no other download is enqueued in this test.
        assertEquals(1, shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }
}
