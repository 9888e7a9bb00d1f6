/*
 * Carries search settings: a searchable flag, minChar and maxChar bounds, and an optional hint.
 */
package com.quavabex.network.remote

data class SearchOptionsDto(
    val searchable: Boolean,
    val minChar: Int,
    val maxChar: Int,
    val searchHint: String?
)
