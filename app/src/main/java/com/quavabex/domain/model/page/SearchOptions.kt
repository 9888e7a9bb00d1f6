/*
 * Settings for page search: whether it is enabled, character-length limits and hint text.
 */
package com.quavabex.domain.model.page

data class SearchOptions(
    val searchable: Boolean,
    val minChar: Int,
    val maxChar: Int,
    val hint: String
)
