/*
 * Forwards a search to the repository only when the query has text.
 */
package com.quavabex.domain.use_case

import com.quavabex.core.util.Resource
import com.quavabex.domain.model.search.SearchResult
import com.quavabex.domain.repository.OctipulseRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SearchUseCase(
    private val repository: OctipulseRepository
) {
    operator fun invoke(
        start: Int = 0,
        query: String,
        types: String = ""
    ): Flow<Resource<SearchResult>> {
        // An empty query yields a flow that completes without emitting. Otherwise start, which
        // defaults to 0 here, is passed explicitly to the repository.
        return if (query.isEmpty()) {
            flow { }
        } else {
            repository.search(start, query, types)
        }

    }
}
