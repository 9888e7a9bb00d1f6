/*
 * Converts a page payload into a Page domain model. toPage replaces a missing title with an empty
 * string and missing lists with empty lists, maps sub-menus, search options and widgets through
 * their own converters, and gets the SEO data from parseSeo.
 */
package com.quavabex.data.remote.dto.page

import com.quavabex.data.remote.dto.menu.MenuDto
import com.quavabex.domain.model.page.Dimension
import com.quavabex.domain.model.page.Page
import com.quavabex.domain.model.page.SearchOptions
import com.quavabex.domain.model.page.Seo

data class PageDto(
    val id: Int,
    val title: String?,
    val searchOptions: SearchOptionsDto?,
    val seo: SeoConfigsDto?,
    val subMenus: MenuDto,
    val style: String?,
    val widgets: List<WidgetDto>?
){
    private fun parseSeo(): Seo {
        // SEO data is kept only when at least one dimension exists. A title or url without
        // dimensions still gives an empty Seo.
        if (seo?.dimensions?.isNotEmpty() == true) {
            val dimens = seo.dimensions.map {
                Dimension(key = it.key ?: "", value = it.value ?: "")
            }
            return Seo(
                screenName = seo.title ?: "",
                url = seo.url ?: "",
                dimensions = dimens
            )
        }
        return Seo("", "", emptyList())
    }

    fun toPage(): Page {
        return Page(
            id = id,
            title = title ?: "",
            subMenus = subMenus.subMenus?.map { it.toMenu() } ?: emptyList(),
            searchOptions = searchOptions?.toSearchOptions(),
            seo = parseSeo(),
            widgets = if (!widgets.isNullOrEmpty()) widgets.map { it.toWidget() } else emptyList()
        )
    }
}
