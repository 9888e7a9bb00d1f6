/*
 * Raw SEO fields, which PageDto.parseSeo turns into a Seo with null values replaced.
 */
package com.quavabex.data.remote.dto.page

data class SeoConfigsDto(
    val title: String?,
    val url: String?,
    val dimensions: List<DimensionsDto>?
)
