/*
 * Describes a page's title, sub-menus, optional search settings, SEO data and widgets, and wraps
 * the page with a URL in a PageEntity.
 */
package com.quavabex.domain.model.page

import com.quavabex.data.local.entity.PageEntity
import com.quavabex.domain.model.configs.Menu

data class Page(

    val id: Int,

    val title: String,

    val subMenus: List<Menu>,

    val searchOptions: SearchOptions?,

    val seo: Seo,

    val widgets: List<Widget>

) {
    fun toPageEntity(url: String) : PageEntity{
        return PageEntity(
            url = url,
            page = this
        )
    }
}
