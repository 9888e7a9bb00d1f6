/*
 * Search category entry of the assets response; ConfigsDto.toConfigs never reads it.
 */
package com.quavabex.data.remote.dto.configs

data class SearchCategoryDto(
    val codes: String,
    val display: String,
    val type: String
)
