/*
 * Request body for OctipulseApi.search, holding only the query text.
 */
package com.quavabex.data.remote.dto

data class SearchParameters(
    val query: String,
)
