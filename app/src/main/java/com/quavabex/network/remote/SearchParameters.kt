/*
 * Wraps the single query string used as a search parameter.
 */
package com.quavabex.network.remote

data class SearchParameters(val query: String)
