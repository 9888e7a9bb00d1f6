/*
 * Converts raw Menu entries, with one level of submenus, into NavigationMenuItem objects that
 * carry a computed route and a drawable icon resource. generateItems walks the list, gets each
 * route from Utility.parseRoute, and passes positional indices only for top menus. It hands
 * construction to parseIcon, which picks the icon from the title or the icon key.
 */
package com.quavabex.domain.model.configs

import com.quavabex.R
import com.quavabex.utility.Utility
import com.quavabex.utility.getIcon
import java.io.UnsupportedEncodingException

/**
 * Here icon is a drawable resource id, not the key string that Menu carries.
 */
class NavigationMenuItem(
    val title: String,
    val route: String,
    val url: String,
    val externalUrl: String,
    val pageType: String,
    val icon: Int,
    val subMenus: List<NavigationMenuItem>?
) {


    companion object {

        /**
         * Submenus become items with no submenus of their own, so any deeper nesting is dropped.
         */
        @Throws(UnsupportedEncodingException::class)
        fun generateItems(list: List<Menu>?, topMenu: Boolean = false): List<NavigationMenuItem> {
            // Null and empty input both give an empty list.
            return if (list.isNullOrEmpty())
                listOf()
            else {
                // For a top menu, the third entry passes indices 2 and 0 to parseRoute, and its
                // second submenu passes 2 and 1; other menus pass -1 for both. Submenu items get
                // no icon key, so their icon comes only from the title rules or ic_unknown.
                list.mapIndexed { mainIndex, it ->
                    parseIcon(
                        Utility.parseRoute(
                            it.url,
                            it.pageType,
                            if (topMenu) mainIndex else -1,
                            if (topMenu) 0 else -1
                        ),
                        icon = it.icon,
                        url = it.url,
                        externalUrl = it.externalUrl,
                        title = it.title,
                        pageType = it.pageType,
                        subMenus = it.subMenus?.mapIndexed { subIndex, sub ->
                            parseIcon(
                                Utility.parseRoute(
                                    sub.url,
                                    sub.pageType,
                                    if (topMenu) mainIndex else -1,
                                    if (topMenu) subIndex else -1
                                ),
                                url = sub.url,
                                externalUrl = sub.externalUrl,
                                title = sub.title,
                                pageType = sub.pageType,
                                subMenus = null
                            )
                        }
                    )
                }
            }
        }

        /**
         * The empty-string default for icon leads to the ic_unknown fallback unless a title rule
         * matches.
         */
        private fun parseIcon(
            route: String,
            icon: String = "",
            url: String,
            externalUrl: String,
            title: String,
            pageType: String,
            subMenus: List<NavigationMenuItem>?
        ): NavigationMenuItem {

            // Maps icon keys from the menu data to drawables; icon-news and icon-misc share one
            // drawable.
            val icons = mapOf(
                "icon-logo" to R.drawable.ic_mdn_logo,
                "icon-pictures" to R.drawable.ic_pictures,
                "icon-news" to R.drawable.ic_misc,
                "icon-notifications" to R.drawable.ic_notifications_settings,
                "icon-authors" to R.drawable.ic_authors,
                "icon-favourites" to R.drawable.ic_favorites_page,
                "icon-coverage" to R.drawable.ic_coverage,
                "icon-read" to R.drawable.ic_reads,
                "icon-africa" to R.drawable.ic_africa,
                "icon-sports" to R.drawable.ic_sports,
                "icon-arts" to R.drawable.ic_culture,
                "icon-video" to R.drawable.ic_videos_page,
                "icon-society" to R.drawable.ic_society,
                "icon-misc" to R.drawable.ic_misc,
                "icon-infograph" to R.drawable.ic_infograph,
                "icon-podcast" to R.drawable.ic_podcast,
            )

            // Title rules win over the icon key and are checked in order: an exact
            // case-insensitive "home" first, then case-sensitive substrings. For example, the
            // title "Search Results" with icon "icon-news" gets ic_search.
            val iconResource = when {
                title.equals("home", ignoreCase = true) -> R.drawable.mdn_logo
                title.contains("For-You") -> R.drawable.ic_sections
                title.contains("Television") -> R.drawable.ic_tv
                title.contains("Search") -> R.drawable.ic_search
                else -> if (icon.isNotEmpty()) icons.getIcon(icon) else R.drawable.ic_unknown
            }

            return NavigationMenuItem(
                title = title,
                url = url,
                pageType = pageType,
                externalUrl = externalUrl,
                subMenus = subMenus,
                route = route,
                icon = iconResource,
            )
        }
    }
}
