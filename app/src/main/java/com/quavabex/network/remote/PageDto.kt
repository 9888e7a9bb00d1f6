/*
 * Holds a page's numeric id plus optional title, search options, SEO settings, style and widgets.
 */
package com.quavabex.network.remote

data class PageDto(
    val id: Int,
    val title: String?,
    val searchOptions: SearchOptionsDto?,
    val seo: SeoConfigsDto?,
    val style: String?,
    val widgets: List<WidgetDto>?
)
