/*
 * Drives search, topic settings, the full menu, dynamic links and push notifications through
 * Robolectric activities, with startProgram run through the splash so its stored configs exist. A
 * MainActivity extension opens a menu item by URL and returns the fragment in frame_layout. Search
 * tests count rows in the results RecyclerView's adapter and wait on those counts through
 * idleUntil. The push helper feeds a RemoteMessage to FirebaseMessagingService and returns the
 * last intent in the posted notification's content PendingIntent, or null when no notification was
 * posted.
 */
package com.obvelin.tv

import android.app.Activity
import android.app.NotificationManager
import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.obvelin.tv.activities.DynamicLinkActivity
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.PostDetailsActivity
import com.obvelin.tv.activities.SearchActivity
import com.obvelin.tv.activities.SettingsActivity
import com.obvelin.tv.activities.SplashScreenActivity
import com.obvelin.tv.fragments.FullMenuFragment
import com.obvelin.tv.fragments.PageFragment
import com.obvelin.tv.fragments.SettingsFragment
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.models.post.Post
import com.obvelin.tv.models.settings.NavigationMenuItem
import com.obvelin.tv.services.notification.FirebaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import standin.TvBackend

/** Search, topic settings, the full menu, dynamic links and push, each reached as a user reaches it. */
@RunWith(RobolectricTestRunner::class)
class SearchMenuLinksPushTest {
    /**
     * A getter, so each use fetches the current application context as MyApp.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    private lateinit var backend: TvBackend

    @Before
    fun start() {
        // the configs as the splash keeps them
        backend = startProgram(throughSplash = true)
    }

    @After
    fun stop() = backend.stop()


    /**
     * Opens the News section without its default item, as the base for menu navigation.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("loadDefaultItem", false).putExtra("url", "news").putExtra("screenName", "News")).setup().get()

    private fun MainActivity.open(url: String): Any? {
        // Navigates as a menu tap would; only the URL matters to these tests.
        NavigateToMenuItem(NavigationMenuItem("Item", url, 1, ""), false)
        // Idling runs the fragment transaction that the navigation posted.
        ShadowLooper.idleMainLooper()
        // Null when nothing sits in frame_layout.
        return supportFragmentManager.findFragmentById(R.id.frame_layout)
    }

    private fun search(intent: Intent) = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()

    /**
     * Throws if the results list has no adapter yet.
     */
    private fun SearchActivity.rows() = findViewById<RecyclerView>(R.id.recycler)!!.adapter!!.itemCount

    @Test
    fun searchFromTheMenuListsResultsAndPagesOn() {
        val main = main()
        main.open("search")
        // The activity the menu started, with the query added as the q extra.
        val intent = shadowOf(main).nextStartedActivity.putExtra("q", "the")
        val activity = search(intent)
        // Results come five per page: 5, then 10 and 15 after the load-more clicks.
        idleUntil { activity.rows().takeIf { it == 5 } }
        val more = activity.findViewById<View>(R.id.load_more_button)!!
        more.performClick()
        idleUntil { activity.rows().takeIf { it == 10 } }
        more.performClick()
        idleUntil { activity.rows().takeIf { it == 15 } }
        // After the third page the load-more button is hidden.
        assertEquals(View.GONE, more.visibility)
        // the keyboard's search key starts a new search
        val input = activity.findViewById<TextView>(R.id.search_input)!!
        input.text = "bulletin"
        // The keyboard's search action replaces the results with the three for "bulletin".
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { activity.rows().takeIf { it == 3 } }

        // the platform's search action, and the voice input
        val voice = search(Intent("com.google.android.gms.actions.SEARCH_ACTION")
                .putExtra(SearchManager.QUERY, "bulletin"))
        // The platform search action shows the same three results.
        idleUntil { voice.rows().takeIf { it == 3 } }
        voice.findViewById<View>(R.id.voice_input)!!.performClick()
        // Only the started intent's action is checked; no recognizer runs.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(voice).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aVoiceSearchAfterResultsStartsANewSearch() {
        val activity = search(Intent(app, SearchActivity::class.java).putExtra("q", "the"))
        idleUntil { activity.rows().takeIf { it == 5 } }
        // these results have a next page; the voice search starts a new search
        activity.findViewById<View>(R.id.voice_input)!!.performClick()
        // Returns RESULT_OK with a one-word result list to the activity as the recognizer would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("bulletin")))
        // The three new results replace the earlier rows rather than being added to them.
        idleUntil { activity.rows().takeIf { it == 3 } }
    }

    @Test
    fun anEmptyQueryIsRefusedAndNoResultShowsItsMessage() {
        val activity = search(Intent(app, SearchActivity::class.java))
        // With no query the search ends at once: the progress bar stays gone and no dialog opens.
        activity.postSearch()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar)!!.visibility)
        assertNull(ShadowDialog.getLatestDialog())
        activity.findViewById<TextView>(R.id.search_input)!!.text = "zzz"
        // A query with no matches opens a sheet with the no-result message.
        activity.postSearch()
        val sheet = idleUntil { ShadowDialog.getLatestDialog() }
        assertTrue(app.getString(R.string.no_result_found) in shownTexts(sheet.window!!.decorView))
        assertEquals(0, activity.rows())
    }

    @Test
    fun topicSwitchesSubscribeAndAreRemembered() {
        val main = main()
        val fragment = main.open("settings") as SettingsFragment
        val recycler = fragment.view!!.findViewById<RecyclerView>(R.id.recycler)!!
        // Waits until the four topic rows are present.
        idleUntil { recycler.takeIf { it.childCount == 4 } }
        // Lays the list out so its rows have positions before one is read.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 2000)
        val sports = recycler.getChildAt(1).findViewById<Switch>(R.id.option_check)!!
        assertEquals("Sports", sports.text)
        val was = sports.isChecked
        sports.performClick()
        // The default is the old value, so the assertion passes only if the click wrote the new
        // value.
        assertEquals(!was, CacheHelper.getBoolean("topic_sports", was))
        sports.performClick()
        // Here the default is the new value, so passing shows the second click wrote the old one
        // back.
        assertEquals(was, CacheHelper.getBoolean("topic_sports", !was))
        // Firebase Messaging took both calls
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("FirebaseService").map { it.msg })
        // the choice shows again in the settings screen
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val row = again.findViewById<RecyclerView>(R.id.recycler)!!.getChildAt(1).findViewById<Switch>(R.id.option_check)!!
        assertEquals(was, row.isChecked)
    }

    @Test
    fun fullMenuListsItsItemsAndOpensThem() {
        val main = main()
        val fragment = main.open("m-full") as FullMenuFragment
        val root = fragment.view!!
        assertTrue(shownTexts(root).containsAll(listOf("Photos", "Podcasts", "About us", "Privacy policy")))
        // Tapping the privacy text opens the policy sheet.
        root.findViewById<View>(R.id.privacy_text)!!.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(app.getString(R.string.privacy_policy) in shownTexts(sheet.window!!.decorView))
        // The sheet's button stores privacy_accepted.
        sheet.findViewById<View>(R.id.gohome_layout)!!.performClick()
        assertTrue(CacheHelper.getBoolean("privacy_accepted", false))

        root.findViewById<View>(R.id.notification_settings)!!.performClick()
        // The notification settings row starts SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)!!
        // The third menu row opens the page whose URL is "about".
        recycler.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        val page = main.supportFragmentManager.findFragmentById(R.id.frame_layout) as PageFragment
        assertEquals("about", page.arguments!!.getString("url"))
    }

    /**
     * A null URL gives a VIEW intent with no data.
     */
    private fun link(url: String?) = Robolectric.buildActivity(DynamicLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, url?.let { Uri.parse(it) }, app, DynamicLinkActivity::class.java)).setup().get()

    @Test
    fun dynamicLinksOpenTheirScreens() {
        val details = link("https://www.newsapp.example/article/1001")
        // An article link starts PostDetailsActivity with a serialized Post whose PublicId is the
        // link's id.
        idleUntil { shadowOf(details).nextStartedActivity }.let {
            assertEquals(PostDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("1001", (it.getSerializableExtra("post") as Post).PublicId)
        }
        val section = link("https://www.newsapp.example/sports")
        // A section link shows a PageFragment inside the link activity itself.
        val page = idleUntil { section.supportFragmentManager.findFragmentById(R.id.frame_layout) as PageFragment? }
        idleUntil { shownTexts(page.view!!).takeIf { "City club wins the cup final" in it } }

        val unknown = link("https://www.newsapp.example/no-such-page")
        // A path that matches no screen is loaded into the web view.
        idleUntil { unknown.findViewById<View>(R.id.web_view)!!.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("https://www.newsapp.example/no-such-page", shadowOf(unknown.findViewById<android.webkit.WebView>(R.id.web_view)!!).lastLoadedUrl)

        val other = link("https://elsewhere.example/page")
        // A link to another host is handed on unchanged in the started activity's data.
        assertEquals("https://elsewhere.example/page", idleUntil { shadowOf(other).nextStartedActivity }.dataString)

        val root = link("https://www.newsapp.example/")
        // The site root starts the splash at once, with no idling.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(root).nextStartedActivity.component!!.className)
        // opened without any link (no invitation is pending): the splash
        val none = link(null)
        assertEquals(SplashScreenActivity::class.java.name, idleUntil { shadowOf(none).nextStartedActivity }.component!!.className)
    }

    private fun push(vararg data: Pair<String, String>): Intent? {
        // Clearing notifications first means a found notification can only come from this message.
        val manager = app.getSystemService(NotificationManager::class.java)!!.apply { cancelAll() }
        val service = Robolectric.setupService(FirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("news@fcm").apply { data.forEach { addData(it.first, it.second) } }.build())
        // Null when the message posted no notification under that id.
        val notification = shadowOf(manager).getNotification(2222) ?: return null
        assertEquals(data.toMap()["title"], notification.extras.getString("android.title"))
        // The last saved intent is what a tap on the notification would start.
        return shadowOf(notification.contentIntent).savedIntents.last()
    }

    @Test
    fun pushShowsTheNotificationAndATapOpensItsPost() {
        // Enabling push subscribes to the default topics and stores each one as true.
        FirebaseMessagingService.EnablePush(true)
        assertTrue(CacheHelper.getBoolean("topic_androidupdate", false))
        assertTrue(CacheHelper.getBoolean("topic_default", false))
        val tap = push("postid" to "1001", "title" to "Council approves riverside park", "body" to "Read more", "version" to "1")!!
        assertEquals(PostDetailsActivity::class.java.name, tap.component!!.className)
        assertEquals("1001", tap.getStringExtra("postid"))
        assertTrue(tap.getBooleanExtra("isnotification", false))
    }

    @Test
    fun pushPostIdsPickTheirScreen() {
        FirebaseMessagingService.EnablePush(true)
        // Post id -1 opens MainActivity on the settings URL.
        push("postid" to "-1", "title" to "Topics", "body" to "b")!!.let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            assertEquals("settings", it.getStringExtra("url"))
        }
        // Post id 0 opens the splash.
        assertEquals(SplashScreenActivity::class.java.name, push("postid" to "0", "title" to "t", "body" to "b")!!.component!!.className)
        // Post id -2 with version 99 links to the store listing, and with version 0 posts nothing.
        assertEquals("market://details?id=com.obvelin.tv", push("postid" to "-2", "version" to "99", "title" to "Update", "body" to "b")!!.dataString)
        assertNull(push("postid" to "-2", "version" to "0", "title" to "Update", "body" to "b"))
        CacheHelper.setString("configs", "kept")
        // Post id -3 posts nothing and empties the stored configs.
        assertNull(push("postid" to "-3", "title" to "t", "body" to "b"))
        assertEquals("", CacheHelper.getString("configs"))
        // With push disabled even a normal post id gives no notification.
        FirebaseMessagingService.EnablePush(false)
        assertNull(push("postid" to "1001", "title" to "t", "body" to "b"))
    }
}
