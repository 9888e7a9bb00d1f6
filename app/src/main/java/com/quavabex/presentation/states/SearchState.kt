/*
 * Holds a search result and loading flag; unlike the other states, the result defaults to an empty
 * SearchResult, not null.
 */
package com.quavabex.presentation.states

import com.quavabex.domain.model.search.SearchResult

data class SearchState(
    val result: SearchResult = SearchResult("", emptyList()),
    val isLoading: Boolean = false
)
