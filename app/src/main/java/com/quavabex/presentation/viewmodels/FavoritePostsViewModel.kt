/*
 * Keeps the user's saved posts in Compose state and groups them by post type into up to three
 * display widgets. Every load, save and unsave runs as a coroutine that first waits for the one
 * started before it, so the use case sees them in call order and the last call's result is what
 * stays in favorites. Following or unfollowing an author or program also registers or unregisters
 * notifications, and each save or unsave sends a one-off event through eventFlow.
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.domain.use_case.GetFavoritePostsUseCase
import com.quavabex.presentation.ui.UIEvent
import com.quavabex.services.FirebaseNotificationsService
import com.quavabex.utility.AnalyticsHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class FavoritePostsViewModel constructor(
    private val favoritePostsUseCase: GetFavoritePostsUseCase,
) : ViewModel() {

    /**
     * Most recently started job; each call captures it as previous before replacing it, which
     * chains the jobs so they run one after another.
     */
    private var loadFavorites: Job? = null

    /**
     * Snapshot state, so composables reading it recompose whenever a job assigns the list returned
     * by the use case.
     */
    var favorites by mutableStateOf(listOf<FavoritePost>())


    /**
     * Exact match only: any other spelling of the author type falls into others.
     */
    private fun getFavoriteAuthors(): List<FavoritePost> {
        return favorites.filter { it.postType == "authors" }
    }

    private fun getFavoritePrograms(): List<FavoritePost> {
        return favorites.filter { it.postType.contains("program") }
    }

    /**
     * Complement of the two groups above; since "authors" holds no "program", each favorite lands
     * in exactly one of the three groups.
     */
    private fun getFavoritesOthers(): List<FavoritePost> {
        return favorites.filter { !it.postType.contains("program") && it.postType != "authors"}
    }

    private fun addWidget(
        insertedList: MutableList<Widget>,
        favorites: List<FavoritePost>,
        title: Int,
        style: WidgetStyle,
        widgetCode: AnalyticsHelper.CustomWidgetCode,
    ) {
        // Empty groups add no widget, so no empty section is produced.
        if (favorites.isNotEmpty())
            insertedList.add(
                Widget(
                    widgetCode.name,
                    OctipulseApp.module.context.getString(title),
                    style,
                    "",
                    "",
                    favorites.map { it.toPost() }.toMutableList(),
                    ViewOptions.details
                )
            )
    }


    /**
     * No replay and no buffer: an event emitted while nothing collects is dropped, and with a
     * collector the emit suspends the job, delaying the next chained one.
     */
    private val _eventFlow = MutableSharedFlow<UIEvent>()
    val eventFlow: SharedFlow<UIEvent> = _eventFlow.asSharedFlow()

    fun getFavoritePosts() = run {
        val previous = loadFavorites
        loadFavorites = viewModelScope.launch {
            previous?.join() // a save or unsave before is carried through, not cancelled
            favorites = favoritePostsUseCase()
            updateAuthorsCount()
        }
    }

    private fun updateAuthorsCount() = run {
    }


    fun addFavoritePost(post: Post, type: PostType = PostType.OTHER) = run {
        val previous = loadFavorites
        loadFavorites = viewModelScope.launch {
            previous?.join() // a save or unsave before is carried through, not cancelled
            favorites = favoritePostsUseCase(insertPost = post.toFavoritePost())
            updateAuthorsCount()
            // The type argument, not the post's own postType, picks the event and notification
            // step; the default OTHER only shows the save snackbar.
            when (type) {
                PostType.AUTHOR -> {
                    _eventFlow.emit(UIEvent.ShowFollowAuthorSuccessSnackBar())
                    FirebaseNotificationsService.register(author = post)
                }
                PostType.PROGRAM -> {
                    _eventFlow.emit(UIEvent.ShowFollowProgramSuccessSnackBar())
                    FirebaseNotificationsService.register(program = post)
                }
                else -> {
                    _eventFlow.emit(UIEvent.ShowSaveSuccessSnackBar())
                }
            }
        }
    }

    fun removeFavoritePost(post: Post, type: PostType = PostType.OTHER) = run {
        val previous = loadFavorites
        loadFavorites = viewModelScope.launch {
            previous?.join() // a save or unsave before is carried through, not cancelled
            favorites = favoritePostsUseCase(deletePost = post.toFavoritePost())
            updateAuthorsCount()
            when (type) {
                PostType.AUTHOR -> {
                    FirebaseNotificationsService.unRegister(author = post)
                    _eventFlow.emit(UIEvent.ShowUnFollowAuthorSuccessSnackBar())
                }
                PostType.PROGRAM -> {
                    FirebaseNotificationsService.unRegister(program = post)
                    _eventFlow.emit(UIEvent.ShowUnFollowProgramSuccessSnackBar())
                }
                else -> {
                    _eventFlow.emit(UIEvent.ShowUnSaveSuccessSnackBar())
                }
            }
        }
    }

    fun isFavorite(post: Post): Boolean {
        // Matches by id alone, so a post counts as saved whatever its type.
        return favorites.firstOrNull { it.id == post.id } != null
    }

    /**
     * Fixed order of authors, other posts, then programs; reads favorites as it is now, without
     * waiting for pending jobs.
     */
    fun generateFavoriteWidgets(): List<Widget> {
        val favoritesWidgets = mutableListOf<Widget>()
        addWidget(
            favoritesWidgets,
            getFavoriteAuthors(),
            R.string.authors_label,
            WidgetStyle.LIST_AUTHOR,
            AnalyticsHelper.CustomWidgetCode.favorite_authors
        )
        addWidget(
            favoritesWidgets,
            getFavoritesOthers(),
            R.string.the_articles_label,
            WidgetStyle.LIST,
            AnalyticsHelper.CustomWidgetCode.favorite_posts
        )
        addWidget(
            favoritesWidgets,
            getFavoritePrograms(),
            R.string.program_label,
            WidgetStyle.ROW_TIGHT,
            AnalyticsHelper.CustomWidgetCode.favorite_programs
        )
        return favoritesWidgets.toList()
    }

    fun getAuthorsIds(): String {
        // Comma-joined author ids, e.g. ids 4 and 9 give "4,9"; with no authors the result is
        // empty.
        return if (favorites.isNotEmpty()) getFavoriteAuthors().joinToString(",") { it.id.toString() } else ""
    }
}
