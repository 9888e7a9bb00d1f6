/*
 * Describes one raw menu entry with nested submenus; NavigationMenuItem.generateItems turns lists
 * of these into items with routes and icon resources.
 */
package com.quavabex.domain.model.configs

data class Menu(
    val title: String,
    var icon: String,
    val style: String,
    val subMenus: List<Menu>?,
    val target: String,
    val url: String,
    val externalUrl: String,
    val pageType: String,
) {
    override fun toString(): String {
        return "Menu(title=$title, icon=$icon, style=$style, subMenus=$subMenus, target=$target, url=$url, externalUrl=$externalUrl, pageType=$pageType)"
    }

}
