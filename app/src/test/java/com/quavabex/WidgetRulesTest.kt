/*
 * Tests, under Robolectric, the rules the list pages rest on. It checks how a widget's code,
 * mobile key and style string map to a WidgetStyle. It checks when WidgetViewModel.loadMore stops,
 * appends a page or ends its loading, against a ComposeBackend server started for each test. It
 * also checks that list, author and video composables show the data and sizes they are given,
 * rendered in a bare ComponentActivity and queried through the empty compose rule. The loading
 * tests point the cache's API domain at the server, and finally close the database and stop the
 * server.
 */
package com.quavabex

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHeightIsAtLeast
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.height
import androidx.navigation.compose.rememberNavController
import com.quavabex.data.remote.dto.page.WidgetDto
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.navigation.TopicsDropDownParts
import com.quavabex.presentation.ui.items.post.ListAuthorItem
import com.quavabex.presentation.ui.items.post.ListVideo
import com.quavabex.presentation.ui.items.post.parts.AuthorIcon
import com.quavabex.presentation.ui.items.widget.ListWidgetItem
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.WidgetViewModel
import com.quavabex.utility.AnalyticsHelper.ButtonName
import com.quavabex.utility.AnalyticsHelper.ClickContainer
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo
import com.quavabex.utility.AnalyticsHelper.ClickType
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.ComposeBackend

/** The rules that the list pages rest on: the widget style mapping, when load more stops, and that a list shows the widget it is given. */
@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Fills only code, style and key, leaving every other field empty or null, and returns the
     * style that toWidget derives.
     */
    private fun style(style: String?, code: String? = null, key: String? = null) =
        WidgetDto(code, "", style, "", "", null, null, key).toWidget().style

    @Test
    fun widgetStyleComesFromCodeThenMobileKeyThenStyle() {
        // The code takes precedence: episode-details wins over style LIST.
        assertEquals(WidgetStyle.EPISODE_DETAILS, style("LIST", code = "episode-details"))
        // When no code matches, the key takes precedence, turning CAROUSEL into CAROUSEL_ALT and
        // DETAILS into CONTACT_US.
        assertEquals(WidgetStyle.CAROUSEL_ALT, style("CAROUSEL", key = "DoNotMissNews"))
        assertEquals(WidgetStyle.CONTACT_US, style("DETAILS", key = "ContactUs"))
        assertEquals(WidgetStyle.CONTACT_US, style("DETAILS", key = "page-static"))
        // An unknown key falls through to the style, which matches even in lowercase.
        assertEquals(WidgetStyle.GRID_TINY, style("grid_tiny", key = "Other"))
        // Two styles joined by a comma map to the combined LIST_COMBO.
        assertEquals(WidgetStyle.LIST_COMBO, style("LIST_BIG, LIST"))
        // An unknown style and a null style both fall back to LIST.
        assertEquals(WidgetStyle.LIST, style("MOSAIC"))
        assertEquals(WidgetStyle.LIST, style(null))
    }

    @Test
    fun loadMoreStopsOnceAPageHeldFewerThanSix() {
        val backend = ComposeBackend.start()
        try {
            OctipulseApp.module.cache.setAPIDomain(backend.baseUrl())
            val posts = (1..5).map { Post.emptyPost.copy(id = it) }
            // The widget holds five posts and a next link to page 2.
            val model = WidgetViewModel(Widget("latest", "", WidgetStyle.LIST, "", "/posts/mb-latest?page=2", posts, null))
            model.loadMore()
            // Advances the main looper by 100 ms twenty times, sleeping 50 ms between, so the
            // network reply can post back to the view model.
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }
            // With five posts held, loadMore clears the link and appends nothing, so the result
            // keeps exactly five posts.
            assertEquals("", model.nextPageLink)
            assertEquals(5, model.state.value.result!!.posts.size)
        } finally {
            OctipulseApp.module.db.close()
            backend.stop()
        }
    }

    @Test
    fun aListShowsTheWidgetItIsGivenNotTheOneBefore() {
        fun widget(title: String) = Widget("latest", "", WidgetStyle.LIST, "", "", listOf(Post.emptyPost.copy(id = 1, shortTitle = title)), null)
        var given by mutableStateOf(widget("first load"))
        // ListWidgetItem is given this model, with its favoritesViewModel set before composition.
        val main = MainScreenViewModel().apply { favoritesViewModel = FavoritePostsViewModel(OctipulseApp.module.favoritePost) }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { ListWidgetItem(given, main, rememberNavController(), "", screenName = "") }
        compose.onNodeWithText("first load").assertExists()
        // The same composable receives a new widget; the check fails if the item kept the first
        // widget in remembered state.
        given = widget("next load") // the page's next result, in the same list item
        compose.onNodeWithText("next load").assertExists()
    }

    @Test
    fun theTopicsDropDownSingletonDraws() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { TopicsDropDownParts.emptyContent(currentComposer, 0) }
        compose.waitForIdle()
    }

    // --- load more appends a page once and ends its loading; author rows and video cards take their contents' size

    @Test
    fun loadMoreAppendsAPageOnceAndEndsItsLoadingOnAnEmptyPage() {
        startFirebase() // loadMore sets a Crashlytics key, as on a started program
        val backend = ComposeBackend.start()
        try {
            OctipulseApp.module.cache.setAPIDomain(backend.baseUrl())
            // Six posts, one more than the five that stopped load more in the test above, so
            // paging goes on here.
            val posts = (1..6).map { Post.emptyPost.copy(id = -it) }
            fun model(link: String) = WidgetViewModel(Widget("latest", "", WidgetStyle.LIST, "", link, posts, null))
            // The expected ids come from fetching page 2 directly through the page use case,
            // bypassing the cache, and taking the first widget of the last emission.
            val page2 = runBlocking { OctipulseApp.module.pageUseCase(url = "/posts/mb-latest?page=2", getCached = false).toList() }
                .last().data!!.widgets[0].posts.map { it.id }
            val paged = model("/posts/mb-latest?page=2")
            paged.loadMore()
            // A second call while the first is still loading must not fetch the page again.
            paged.loadMore() // the end is reached again while the page is on its way
            val empty = model("/posts/mb-latest?page=99")
            empty.loadMore()
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }
            // The result must be the six held posts followed by page 2 exactly once.
            assertEquals(posts.map { it.id } + page2, paged.state.value.result!!.posts.map { it.id })
            // Page 99 comes back empty, and loading must still end.
            assertFalse(empty.state.value.isLoading)
        } finally {
            OctipulseApp.module.db.close()
            backend.stop()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w840dp-h1400dp")
    fun authorRowsAndVideoCardsTakeTheirContentsSize() {
        val favs = FavoritePostsViewModel(OctipulseApp.module.favoritePost)
        val post = Post.emptyPost.copy(id = 1, shortTitle = "title", summary = "summary")
        val info = ClickTrackInfo("", ClickContainer.widget, "", clickType = ClickType.action, buttonName = ButtonName.save)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Column {
                ListAuthorItem(post = post, viewOptions = ViewOptions.details, onClick = {}, mediaServer = "", favoritesViewModel = favs, shareTrackInfo = info)
                AuthorIcon(imagePath = "a.png", name = "author", mediaServer = "")
                ListVideo(post.copy(summary = ""), Modifier.testTag("card"), favs, "", ViewOptions.details, {}, {}, info)
            }
        }
        assertTrue(compose.onNodeWithText("summary", useUnmergedTree = true).getUnclippedBoundsInRoot().height < 100.dp) // two lines at most
        compose.onNodeWithContentDescription("author").assertWidthIsAtLeast(35.dp) // the avatar keeps its size
        // A width of at least 1 dp shows that the name is laid out and not squeezed to zero beside
        // the avatar.
        compose.onNodeWithText("author").assertWidthIsAtLeast(1.dp) // and the name beside it is shown
        compose.onNodeWithTag("card").assertHeightIsAtLeast(480.dp) // the big screen's card height
    }
}
