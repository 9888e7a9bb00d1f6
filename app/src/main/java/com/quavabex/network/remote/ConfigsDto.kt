/*
 * Describes the configuration payload that Gson maps from JSON: menu sets, organization links,
 * search categories and notification topics, each given as a nested class.
 */
package com.quavabex.network.remote

import com.google.gson.annotations.SerializedName

data class ConfigsDto(
    val menus: MenusDto,
    val configs: OrganizationInfoDto,
    val searchCategories: List<SearchCategoryDto>,
    val topics: List<NotificationTopicDto>,
) {

    data class MenusDto(
        @SerializedName("mb-burger-menu")
        val fullMenu: List<MenuDto>,
        @SerializedName("mb-main-menu")
        val mainMenu: List<MenuDto>,
        @SerializedName("mb-top-menu")
        val topMenu: List<MenuDto>,
    )

    data class OrganizationInfoDto(
        val HomePageId: String,
        val MediaUrl: String,
        val FacebookUrl: String,
        val TwitterUrl: String,
        val YoutubeUrl: String,
    )

    data class SearchCategoryDto(
        val codes: String,
        val display: String,
        val type: String,
    )


    /**
     * Menus nest through subMenus, which is nullable, so leaf items may omit it.
     */
    data class MenuDto(
        val title: String?,
        val icon: String?,
        val isSpecial: Boolean,
        val order: Int,
        val style: String?,
        val subMenus: List<MenuDto>?,
        val target: String?,
        val url: String?,
        val pageType: String?,
    )

    data class NotificationTopicDto(
        val id: Int,
        val code: String?,
        val name: String?,
    )
}
