/*
 * Maps one nested remote menu entry to the domain Menu, recursing through subMenus.
 */
package com.quavabex.data.remote.dto.menu

import com.quavabex.domain.model.configs.Menu

data class MenuDto(
    val title: String?,
    val icon: String?,
    val isSpecial: Boolean,
    val order: Int,
    val style: String?,
    val subMenus: List<MenuDto>?,
    val target: String?,
    val url: String?,
    val externalUrl: String?,
    val pageType: String?
) {
    /**
     * A null title, icon, style or target becomes the text "null", null url, externalUrl and
     * pageType become empty strings, and null subMenus stays null.
     */
    fun toMenu(): Menu = Menu(
        title.toString(), icon.toString(), style.toString(),
        subMenus?.map { it.toMenu()}, target.toString(), url ?: "", externalUrl ?: "", pageType ?: ""
    )
}
