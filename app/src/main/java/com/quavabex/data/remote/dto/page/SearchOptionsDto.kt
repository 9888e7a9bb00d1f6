/*
 * Maps search settings to SearchOptions unchanged, except that a null hint becomes an empty
 * string.
 */
package com.quavabex.data.remote.dto.page

import com.quavabex.domain.model.page.SearchOptions

data class SearchOptionsDto(
    val searchable: Boolean,
    val minChar: Int,
    val maxChar: Int,
    val searchHint: String?
) {
    fun toSearchOptions(): SearchOptions {
        return SearchOptions(searchable, minChar, maxChar, searchHint ?: "")
    }
}
