/*
 * Loads pages through GetPageUseCase and publishes the latest result and a loading flag as Compose
 * state. One-off toasts and page-tracking events go out separately through a shared flow. loadPage
 * records the url, or the deeplink, as the base that onSearch later extends with the encoded
 * search text and a page counter. Both loaders cancel the previous job first, so only the newest
 * request keeps updating state. Call loadPage before searching, or searches build on an empty
 * base.
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavabex.core.util.Resource
import com.quavabex.domain.use_case.GetPageUseCase
import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.UIEvent
import java.net.URLEncoder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PageViewModel(
    private val getPageUseCase: GetPageUseCase
) : ViewModel() {
    private val _state = mutableStateOf(PageState())
    val state: State<PageState> = this._state

    private val _eventFlow = MutableSharedFlow<UIEvent>()
    val eventFlow = _eventFlow.asSharedFlow()

    private var loadPageJob: Job? = null
    private var baseUrl : String = ""

    private val _searchQuery = mutableStateOf("")
    val searchQuery: State<String> = _searchQuery
    /**
     * Page number for the next search request; resetting it to 0 when the query changes makes
     * loadMoreSearch's pre-increment ask for page 1 first.
     */
    var currentSearchPage = 0

    fun setSearchQuery(query: String) {
        currentSearchPage = 0
        _searchQuery.value = query
    }

    fun clearSearchQuery() {
        currentSearchPage = 0
        _searchQuery.value = ""
    }

    fun loadMoreSearch(){
        // Pre-increment: with the counter at 2, this requests page 3 and leaves the counter at 3.
        onSearch(++currentSearchPage)
    }

    fun loadPage(url: String = "", deeplink: String = "", getCached: Boolean = true) {
        // A non-empty url wins over the deeplink; the chosen value becomes the base for onSearch.
        baseUrl = if (url.isEmpty()) deeplink else url
        // Cancelling the old job also stops its flow collection, so a slower earlier request
        // cannot overwrite newer state.
        loadPageJob?.cancel()
        loadPageJob = viewModelScope.launch {
            // Every emission replaces result with its own data, and isLoading is true only while
            // the emission is Loading.
            getPageUseCase(url = url, deeplink = deeplink, getCached = getCached).onEach { result ->
                _state.value = _state.value.copy(
                    result = result.data,
                    isLoading = result is Resource.Loading<*>
                )
                if(result is Resource.Error){
                    _eventFlow.emit(UIEvent.ShowToast(result.errorType))
                }
                if(result is Resource.Success) {
                    _eventFlow.emit(UIEvent.TrackPage(result.data!!.seo))
                }
            }.launchIn(this)
        }
    }

    fun onSearch(page: Int = 1) {
        // An empty query leaves the current state untouched.
        if (searchQuery.value.isEmpty()) {
            return
        }

        // Only page 1 rewrites the counter; the URL always uses currentSearchPage, which
        // loadMoreSearch has already advanced.
        if (page == 1)
            currentSearchPage = 1

        loadPageJob?.cancel()
        loadPageJob = viewModelScope.launch {
            // The base is lowercased, the query is URL-encoded as UTF-8 (for example "a b" becomes
            // "a+b"), and the cache is bypassed.
            getPageUseCase(url = "${baseUrl.lowercase()}?query=${URLEncoder.encode(searchQuery.value, "UTF-8")}&page=$currentSearchPage", getCached = false).onEach { result ->
                _state.value = _state.value.copy(
                    result = result.data,
                    isLoading = result is Resource.Loading<*>
                )
                if(result is Resource.Error){
                    _eventFlow.emit(UIEvent.ShowToast(result.errorType))
                }
                if(result is Resource.Success) {
                    _eventFlow.emit(UIEvent.TrackPage(result.data!!.seo))
                }
            }.launchIn(this)
        }
    }
}
