/*
 * Holds the search screen's state: a paged keyword search run through the search use case, and a
 * separate page load that fills a widget code and a list of selected posts. onSearch either starts
 * again at page one or appends later pages to the results already in state, and loadMore increases
 * currentPage before calling it. Each new search or page load cancels the previous job, so only
 * the latest collection updates state. Search errors reach the UI as one-off toast events on
 * eventFlow.
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavabex.OctipulseApp
import com.quavabex.core.util.Resource
import com.quavabex.domain.model.post.Post
import com.quavabex.domain.model.search.SearchResult
import com.quavabex.domain.use_case.GetPageUseCase
import com.quavabex.domain.use_case.SearchUseCase
import com.quavabex.presentation.states.SearchState
import com.quavabex.presentation.ui.UIEvent
import com.quavabex.utility.AnalyticsHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SearchViewModel(
    private val searchUseCase: SearchUseCase,
    val searchPageURL: String
) : ViewModel() {

    /**
     * This is the last requested page. A fresh search resets it to 1, and the Loading branch reads
     * it to decide whether to keep the posts already shown.
     */
    var currentPage: Int = 1
    var hasMore by mutableStateOf(false)

    private val _state = mutableStateOf(SearchState())
    val state: State<SearchState> = _state

    private val _searchQuery = mutableStateOf("")
    val searchQuery: State<String> = _searchQuery

    private val _eventFlow = MutableSharedFlow<UIEvent>()
    val eventFlow = _eventFlow.asSharedFlow()

    val widgetCode = mutableStateOf("")
    private var getPageUseCase: GetPageUseCase = OctipulseApp.module.pageUseCase
    var selectedPosts = mutableStateListOf<Post>()

    private var loadPageJob: Job? = null
    private var  searchJob: Job? = null

    fun getSearchPage(){
        loadPageJob?.cancel()
        loadPageJob = viewModelScope.launch {
            getPageUseCase(searchPageURL).onEach { result ->
                when(result){
                    is Resource.Success -> {
                        // Only the first widget is read, and its posts are added to whatever
                        // selectedPosts already holds.
                        result.data?.widgets?.firstOrNull()?.let {
                            widgetCode.value = it.code
                            if (it.posts.isNotEmpty()) {
                                selectedPosts.addAll(it.posts)
                            }
                        }
                    }
                    else -> {}
                }
            }.launchIn(this)
        }
    }

    /**
     * This requests the next page with the current query; for example, after page 2 it calls
     * onSearch(3).
     */
    fun loadMore(){
        currentPage++
        onSearch(currentPage)
    }

    fun onSearch(page : Int = 1) {
        if (page == 1)
            currentPage = 1
        // Cancelling the earlier job keeps an older query's results from overwriting a newer
        // one's.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchUseCase(page, searchQuery.value).onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        val items = result.data?.posts ?: emptyList()
                        val nextURL = result.data?.nextURL ?: ""
                        var searchResult = SearchResult(nextURL, items)
                        // Page 1 replaces the list and later pages append to it; for example, 20
                        // shown posts plus 10 new ones gives 30.
                        val posts = if (page == 1) searchResult.posts else state.value.result.posts + searchResult.posts
                        // An empty page clears the next URL, so hasMore becomes false and paging
                        // stops.
                        val next = if (searchResult.posts.isNotEmpty())
                            searchResult.nextURL
                        else
                            ""
                        searchResult = SearchResult(next, posts)
                        _state.value = state.value.copy(result = searchResult.copy(), isLoading = false)
                        hasMore = searchResult.nextURL.isNotEmpty()
                    }

                    is Resource.Error -> {
                        // On error the list is emptied on any page, and a toast carrying the error
                        // type is emitted.
                        _state.value =
                            state.value.copy(result = SearchResult("", emptyList()), isLoading = false)
                        _eventFlow.emit(
                            UIEvent.ShowToast(result.errorType)
                        )
                        hasMore = false
                    }

                    is Resource.Loading -> {
                        // keep already loaded posts while the next page is loading
                        _state.value = state.value.copy(
                            result = SearchResult(
                                "",
                                if (currentPage > 1) state.value.result.posts else emptyList()
                            ),
                            isLoading = true
                        )
                        // hasMore stays false until a Success arrives with a non-empty next URL.
                        hasMore = false
                    }
                }
            }.launchIn(this)
            // This runs as soon as collection is launched, not when results arrive, because
            // launchIn returns immediately.
            AnalyticsHelper.trackSearch(searchQuery.value)
        }
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }
}
