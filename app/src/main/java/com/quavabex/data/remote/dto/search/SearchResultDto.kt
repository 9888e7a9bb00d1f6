/*
 * Maps a search page to SearchResult, turning a null next URL into empty text and null posts into
 * an empty list.
 */
package com.quavabex.data.remote.dto.search

import com.quavabex.data.remote.dto.post.PostDto
import com.quavabex.domain.model.search.SearchResult

data class SearchResultDto(
    val nextUrl: String?,
    val posts: List<PostDto>?
) {
    fun toSearchResult(): SearchResult {
        return SearchResult(
            nextURL = nextUrl ?: "",
            posts = posts?.map { it.toPost() } ?: emptyList()
        )
    }
}
