/*
 * Drives saving, following, subscribing and sharing through the program's Compose screens under
 * Robolectric, then checks both what the screen shows and what was stored, by reading the saved
 * favourites through module.favoritePost(). For follow and subscribe it also checks the FCM topic
 * call, which Firebase leaves queued in its own shared preferences. Each UI test starts the
 * program with launchMain. The last test instead renders the toggles alone in a bare
 * ComponentActivity and sets stored state through the view models. Since the compose rule is
 * empty, every test must launch an activity before it queries nodes.
 */
package com.quavabex

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.components.TopicPillItem
import com.quavabex.presentation.ui.items.post.parts.FollowAuthorButton
import com.quavabex.presentation.ui.items.post.parts.ItemActionButtons
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.utility.AnalyticsHelper.ButtonName
import com.quavabex.utility.AnalyticsHelper.ClickContainer
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo
import com.quavabex.utility.AnalyticsHelper.ClickType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Save, follow, subscribe and share, from the program's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SaveFollowShareTest {
    /**
     * An empty compose rule starts no activity of its own, so it only finds the composition of
     * whatever activity the test itself builds.
     */
    private val compose = createEmptyComposeRule()

    /**
     * As the outer rule, AppRule sets up before the compose rule and tears down after it, so
     * whatever it prepares is there for the whole of each test.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    /**
     * A getter reads OctipulseApp.module at each use, after the rules have run, not when the test
     * object is built before them.
     */
    private val module get() = OctipulseApp.module
    /**
     * Reduces the stored favourites to their ids in stored order, so checks compare plain lists
     * such as listOf(1) or an empty list.
     */
    private fun saved() = runBlocking { module.favoritePost() }.map { it.id }

    // FirebaseMessaging queues each topic call in its own store; with no Play services here it stays queued
    private fun waitForTopicCall(op: String) = compose.waitUntil(10_000) {
        // The queue is one comma-joined string whose entries look like S!author_101 for a
        // subscribe and U!author_101 for an unsubscribe. Splitting the empty default gives [""],
        // so the check stays false until the entry appears, and waitUntil fails after 10 s.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
            .getString("topic_operation_queue", "")!!.split(",").contains(op)
    }

    @Test
    fun savingAPostFromItsDetailsStoresItAndSavingAgainRemovesIt() {
        launchMain()
        compose.waitAndClick("نتائج أولية للانتخابات") // post 1 in the home carousel
        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("Saved")
        // One tap stores post 1, so the saved ids are exactly [1] and the toggle on the details
        // screen reads on.
        assertEquals(listOf(1), saved())
        compose.onNodeWithContentDescription("Favourites").assertIsOn()

        // A second tap on the same toggle removes the stored post: the ids go back to empty and
        // the toggle reads off.
        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("Removed from saved")
        assertEquals(listOf<Int>(), saved())
        compose.onNodeWithContentDescription("Favourites").assertIsOff()
    }

    @Test
    fun favouritesScreenShowsNoGroupWhenNothingIsSaved() {
        launchMain()
        compose.waitAndClick("المفضلة") // the main menu's favourites entry
        compose.waitForText("Favourites")
        for (group in listOf("Authors", "Articles", "Program"))
            // Counting the nodes, instead of asserting on one, passes when a heading is absent and
            // fails if any copy of it is shown.
            assertEquals(0, compose.onAllNodesWithText(group).fetchSemanticsNodes().size)
    }

    @Test
    fun favouritesScreenListsSavedAuthorsArticlesAndProgramsInGroupsAndOpensAPost() {
        // The favourites are stored before launch, in the order program, article, author. The
        // screen shows the reverse, so the position check below can only pass if the items are
        // grouped by their type field and not kept in insertion order.
        runBlocking {
            for ((id, title, type) in listOf(
                Triple(201, "حوار مفتوح", "tv-programs"),
                Triple(6, "عن المدن التي تكتب ذاكرتها على الجدران", "articles"),
                Triple(101, "سارة المنصوري", "authors")
            )) module.favoritePost(insertPost = FavoritePost(id, title, title, "", "", "", "", "", type, "", ""))
        }
        launchMain()
        compose.waitAndClick("المفضلة")
        compose.waitForText("Program")
        // Takes the top edge of the first node for each heading and title, in the order they are
        // expected from top to bottom.
        val tops = listOf("Authors", "سارة المنصوري", "Articles", "عن المدن التي تكتب ذاكرتها على الجدران", "Program", "حوار مفتوح")
            .map { compose.onAllNodesWithText(it)[0].fetchSemanticsNode().boundsInRoot.top }
        // The list equals its sorted self only when the tops never decrease, which means each
        // title sits below its own heading and the groups come in the order Authors, Articles,
        // Program.
        assertEquals(tops.sorted(), tops)

        compose.waitAndClick("عن المدن التي تكتب ذاكرتها على الجدران")
        // The Share button shows that the details screen has loaded, and only then is the
        // Favourites toggle checked.
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("Share").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Favourites").assertIsOn() // post 6's details know it is saved
    }

    @Test
    fun followingAnAuthorStoresItAndJoinsItsTopicAndAgainUndoesBoth() {
        launchMain()
        compose.waitAndClick("menu", description = true)
        compose.waitAndClick("الكتّاب")
        compose.waitForText("سارة المنصوري")
        compose.waitAndClick("Favorite Item", description = true) // the first author's follow button
        compose.waitForText("You now follow this author")
        // Following stores the author as a favourite with id 101.
        assertEquals(listOf(101), saved())
        waitForTopicCall("S!author_101")

        // A second tap undoes both steps: the stored entry goes and an unsubscribe entry is queued
        // for the same topic.
        compose.waitAndClick("Favorite Item", description = true)
        compose.waitForText("You no longer follow this author")
        assertEquals(listOf<Int>(), saved())
        waitForTopicCall("U!author_101")
    }

    @Test
    fun subscribingToAProgramStoresItAndJoinsItsTopicAndAgainUndoesBoth() {
        launchMain()
        compose.waitAndClick("menu", description = true)
        compose.waitAndClick("البرامج")
        compose.waitAndClick("حوار مفتوح")
        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("You are subscribed to this program")
        assertEquals(listOf(201), saved())
        // A program's topic name is built from prog_ and its id, 201 here.
        waitForTopicCall("S!prog_201")

        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("You are no longer subscribed to this program")
        assertEquals(listOf<Int>(), saved())
        waitForTopicCall("U!prog_201")
    }

    @Test
    fun sharingSendsTitleAndUrl() {
        launchMain()
        compose.waitAndClick("نتائج أولية للانتخابات")
        compose.waitAndClick("Share", description = true)
        // Robolectric records started activities instead of running them, so the next one recorded
        // is the chooser opened by the share tap.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        // The chooser carries the real send intent as its EXTRA_INTENT, the way
        // Intent.createChooser wraps it.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the post's full title, a newline, then its link.
        assertEquals(
            "نتائج أولية للانتخابات البرلمانية تظهر تقدم المستقلين\nhttps://www.newsportal.example/news/2024/05/12/election-early-results",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    // --- the favourite toggles follow the item they show and the stored state

    @Test
    fun favouriteTogglesShowTheStoredStateOfTheItemTheyAreGiven() {
        // The view models are built straight on the module's favourite use cases, so the
        // composables and the test read and write the same store.
        val favs = FavoritePostsViewModel(module.favoritePost)
        val topics = FavoriteTopicsViewModel(module.favoriteTopics)
        val topic = FavoriteTopic(1, 0, "سياسة", "politics")
        // Holding the post in mutable state lets the test swap it in place, which recomposes the
        // same toggles with a different post.
        var post by mutableStateOf(Post.emptyPost.copy(id = 1))
        val info = ClickTrackInfo("", ClickContainer.widget, "", clickType = ClickType.action, buttonName = ButtonName.save)
        // setContent on a set-up ComponentActivity gives the empty compose rule a composition it
        // can query.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Column {
                ItemActionButtons(Modifier, post = post, favoritesViewModel = favs, shareTrackInfo = info)
                FollowAuthorButton(Modifier, post, favs, clickTrackInfo = info)
                TopicPillItem(topic, viewModel = topics)
            }
        }
        // Storing through the view models and not through the toggles checks that the toggles read
        // the stored state instead of their own clicks.
        favs.addFavoritePost(post) // saved elsewhere, as from the post's details
        topics.addFavoriteTopic(topic) // chosen elsewhere, as in the topics sheet
        // Each check calls waitForIdle first, so the coroutines that fill favorites can post their
        // results before the lists are read.
        compose.waitUntil(10_000) { compose.waitForIdle(); favs.favorites.isNotEmpty() && topics.favorites.isNotEmpty() }
        val toggles = compose.onAllNodesWithContentDescription("Favorite Item") // save, then follow
        toggles[0].assertIsOn()
        toggles[1].assertIsOn()
        // Only id 1 is stored, so for id 2 both toggles must read off; they would stay on if they
        // remembered the state of the first post they showed.
        post = Post.emptyPost.copy(id = 2) // the same list slot now shows another post
        toggles[0].assertIsOff()
        toggles[1].assertIsOff()
        compose.onNodeWithText("سياسة").performClick() // a chosen topic's pill takes it off
        // Tapping a chosen topic's pill removes it, and the test waits until the view model's list
        // is empty.
        compose.waitUntil(10_000) { compose.waitForIdle(); topics.favorites.isEmpty() }
    }
}
