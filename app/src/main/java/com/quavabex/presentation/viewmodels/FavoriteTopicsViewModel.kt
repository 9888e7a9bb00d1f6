/*
 * Holds the user's favorite topics and the remaining non-favorite topics as Compose state, and
 * builds feed URLs and one-off UI events from them. initialize stores the full topic list, then a
 * coroutine loads favorites through the use case and recomputes unFavorites. Adding and removing
 * go through the same use case and the same job slot, then update notification registration.
 * getBaseUrl turns favorites and a selected index into a topics query, which navigateToTopic sends
 * through eventFlow.
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.domain.model.configs.Topic
import com.quavabex.domain.use_case.GetFavoriteTopicsUseCase
import com.quavabex.presentation.ui.UIEvent
import com.quavabex.services.FirebaseNotificationsService
import com.quavabex.utility.hasQuery

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class FavoriteTopicsViewModel(
    private val favoriteTopicsUseCase: GetFavoriteTopicsUseCase
) : ViewModel() {
    /**
     * Compose state, so composables that read it recompose when it changes; within this class it
     * is only reassigned with the list the use case returns.
     */
    var favorites by mutableStateOf(listOf<FavoriteTopic>())
    var unFavorites by mutableStateOf(listOf<FavoriteTopic>())
    /**
     * Reset to -1 after each add or remove; getBaseUrl treats a negative index as all favorites.
     */
    var currentIndex by mutableIntStateOf(-1)
    private var allTopics: List<Topic> = listOf()
    /**
     * Single slot for the load, add or remove coroutine; each new one cancels the previous one
     * before starting.
     */
    private var loadFavorites: Job? = null

    private val _eventFlow = MutableSharedFlow<UIEvent>()
    val eventFlow: SharedFlow<UIEvent> = _eventFlow.asSharedFlow()

    fun initialize(list: List<Topic>) {
        allTopics = list
        // getFavoriteTopics only launches a coroutine, so this call builds unFavorites from the
        // favorites held now (all topics if none are loaded yet), and the job rebuilds it once the
        // load finishes.
        getFavoriteTopics()
        getUnFavoriteTopics()
    }

    fun isFavorite(topic: FavoriteTopic): Boolean {
        // Matches by id only, with a linear scan of favorites.
        return favorites.any { it.id == topic.id }
    }

    private fun isFavorite(topic: Topic): Boolean {
        return favorites.any { it.id == topic.id }
    }

    private fun getFavoriteTopics() {
        loadFavorites?.cancel()
        loadFavorites = viewModelScope.launch {
            favorites = favoriteTopicsUseCase()
            getUnFavoriteTopics()
        }
    }

    private fun getIds(list: List<FavoriteTopic>): String {
        // Ids in favorites order, comma-separated: ids 4 and 9 give "4,9".
        return list.map { it.id }.joinToString(",") { it.toString() }
    }

    /**
     * Example: with topics A, B, C and only B a favorite, unFavorites holds A with index 0 and C
     * with index 2.
     */
    private fun getUnFavoriteTopics() {
        if (favorites.isEmpty()) {
            unFavorites = allTopics.mapIndexed { index, it -> it.toFavoriteTopic(index) }
        } else {
            // Each topic keeps its position in allTopics, not in the filtered list
            unFavorites = allTopics.mapIndexedNotNull { index, it ->
                if (!isFavorite(it)) it.toFavoriteTopic(index) else null
            }
        }
    }

    fun addFavoriteTopic(topic: FavoriteTopic) {
        // Read before launching, so the new topic goes after the current ones: with 3 favorites it
        // gets order 3.
        val order = favorites.size
        loadFavorites?.cancel()
        loadFavorites = viewModelScope.launch {
            favorites =
                favoriteTopicsUseCase(
                    FavoriteTopic(
                        topic.id,
                        order,
                        topic.name,
                        topic.code
                    )
                )
            getUnFavoriteTopics()
            // Runs only after the use case returns, and is skipped if another add, remove or load
            // cancels this job first.
            FirebaseNotificationsService.register(topic = topic)
            currentIndex = -1
        }
    }

    fun removeFavoriteTopic(topic: FavoriteTopic) {
        loadFavorites?.cancel()
        loadFavorites = viewModelScope.launch {
            favorites = favoriteTopicsUseCase(null, topic)
            getUnFavoriteTopics()
            FirebaseNotificationsService.unRegister(topic = topic)
            currentIndex = -1
        }
    }

    fun getBaseUrl(url: String, authorIds: String, currentTopic: Int): String {
        // An out-of-range index falls back to id 0, which is used only when currentTopic is not
        // negative.
        val currentId: Int =
            if (currentTopic < 0 || currentTopic >= favorites.size) 0 else favorites[currentTopic].id
        // Continues an existing query with & when hasQuery reports one, otherwise starts one with
        // ?.
        val operator = if (url.hasQuery()) "&" else "?"
        // Example: ids 4 and 9, authors "7" and url "/feed" give "/feed?topics=4,9&authors=7" for
        // index -1 and "/feed?topics=9&authors=7" for index 1.
        val currentIds = if (favorites.isEmpty()) "" else (
                if (currentTopic < 0)
                    "topics=${getIds(favorites)}"
                else
                    "topics=${currentId}"
                )
        return url + operator + currentIds +
                if (authorIds.isNotEmpty()) "&authors=$authorIds" else ""
    }

    fun navigateToTopic(baseUrl: String, authorIds: String, index: Int) {
        // Built at call time from the current favorites, before the emitting coroutine runs.
        val url = getBaseUrl(baseUrl, authorIds, index)
        viewModelScope.launch {
            // The shared flow has no replay, so only collectors subscribed at emit time receive
            // the event.
            _eventFlow.emit(UIEvent.NavigateToTopic(url, index))
        }
    }

    fun openTopicsSelectorMenu() {
        viewModelScope.launch {
            _eventFlow.emit(UIEvent.ShowTopicsSelector(""))
        }
    }
}
