/*
 * Checks FavoritePostsViewModel together with the module's Room-backed favoritePost: saving twice,
 * removing one post, grouping saved posts into widgets, and two saves in quick succession. The
 * model does its work asynchronously, so each check after an action goes through until(). until()
 * runs Robolectric's main looper until the condition holds.
 */
package com.quavabex

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.UIEvent
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules under saving and the favourites screen, through FavoritePostsViewModel and Room. */
@RunWith(RobolectricTestRunner::class)
class FavoritePostsRulesTest {
    private val module get() = OctipulseApp.module
    /**
     * The model gets the module's own favoritePost, so its writes land in the same database that
     * the tests query.
     */
    private val model = FavoritePostsViewModel(module.favoritePost)

    /**
     * These posts are copies of emptyPost that differ only in id, title and postType. favorite()
     * also sets the type and converts the post to the stored form.
     */
    private fun post(id: Int) = Post.emptyPost.copy(id = id, title = "post $id", postType = "news")
    private fun favorite(id: Int, type: String) = post(id).copy(postType = type).toFavoritePost()

    /**
     * Polls for up to ten seconds, idling the main looper between checks so that work posted to it
     * runs. Past the deadline, check throws IllegalStateException with the message "timed out".
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun savingAgainKeepsOneEntryAndUnsavingRemovesOnlyThatPost() {
        model.addFavoritePost(post(1))
        until { model.isFavorite(post(1)) }
        model.addFavoritePost(post(1))
        // Saving post 1 a second time must still leave a single row in Room.
        until { runBlocking { module.favoritePost() }.size == 1 }
        model.addFavoritePost(post(6))
        until { model.favorites.size == 2 }

        model.removeFavoritePost(post(1))
        until { model.favorites.size == 1 }
        assertFalse(model.isFavorite(post(1)))
        assertTrue(model.isFavorite(post(6)))
        assertEquals(listOf(6), runBlocking { module.favoritePost() }.map { it.id })
    }

    @Test
    fun groupingPutsAuthorsArticlesAndProgramsInOrderAndLeavesOutEmptyGroups() {
        // favorites is set directly, without Room, so the grouping is tested on its own.
        model.favorites = listOf(
            favorite(201, "tv-programs"), favorite(6, "articles"), favorite(101, "authors"),
            favorite(311, "episodes"), favorite(202, "radio-programs")
        )
        val widgets = model.generateFavoriteWidgets()
        // Five types make three groups in a fixed order: authors, then articles together with
        // episodes, then tv and radio programs. The second call shows that a group with no posts
        // gets no widget.
        assertEquals(listOf("Authors", "Articles", "Program"), widgets.map { it.title })
        assertEquals(listOf(WidgetStyle.LIST_AUTHOR, WidgetStyle.LIST, WidgetStyle.ROW_TIGHT), widgets.map { it.style })
        assertEquals(listOf(listOf(101), listOf(6, 311), listOf(201, 202)), widgets.map { w -> w.posts.map { it.id } })

        model.favorites = listOf(favorite(6, "articles"))
        assertEquals(listOf("Articles"), model.generateFavoriteWidgets().map { it.title })
    }

    @Test
    fun twoQuickSavesAreBothStoredAndEachShowsItsSnackbar() {
        val events = mutableListOf<UIEvent>()
        // The collector starts on the model's own scope before either save, so neither snackbar
        // event is missed.
        model.viewModelScope.launch { model.eventFlow.collect { events += it } }
        model.addFavoritePost(post(1))
        model.addFavoritePost(post(6)) // before the first save is through
        until { events.size == 2 }
        until { model.favorites.size == 2 }
        // The ids are sorted, because the order in which the two writes finish is not fixed.
        assertEquals(listOf(1, 6), runBlocking { module.favoritePost() }.map { it.id }.sorted())
    }
}
