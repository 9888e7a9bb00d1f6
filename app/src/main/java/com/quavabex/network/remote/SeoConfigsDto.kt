/*
 * Groups an optional SEO title, url and dimensions list, used by PageDto's seo field.
 */
package com.quavabex.network.remote

data class SeoConfigsDto(
    val title: String?,
    val url: String?,
    val dimensions: List<DimensionsDto>?
)
