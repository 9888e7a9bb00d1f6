/*
 * Maps the assets response into the domain Configs. The three menu lists go through
 * NavigationMenuItem.generateItems, topics are copied field by field, and only MediaUrl is read
 * from the organization block.
 */
package com.quavabex.data.remote.dto.configs

import com.quavabex.data.remote.dto.menu.MenusDto
import com.quavabex.domain.model.configs.Configs
import com.quavabex.domain.model.configs.NavigationMenuItem
import com.quavabex.domain.model.configs.Topic
import java.io.UnsupportedEncodingException

data class ConfigsDto (
    val menus: MenusDto,
    val configs: OrganizationInfoDto,
    val searchCategories: List<SearchCategoryDto>,
    val topics: List<NotificationTopicDto>
){
    @Throws(UnsupportedEncodingException::class)
    fun toConfigs(): Configs {
        // menus.toMenus() runs three times, once per menu; only the main menu passes true to
        // generateItems, and a null MediaUrl becomes an empty string.
        return Configs(
            topMenu = NavigationMenuItem.generateItems(menus.toMenus().topMenu),
            mainMenu =  NavigationMenuItem.generateItems(menus.toMenus().mainMenu, true),
            burgerMenu = NavigationMenuItem.generateItems(menus.toMenus().fullMenu),
            topics = topics.map {
                Topic(
                    id = it.id,
                    code = it.code,
                    name = it.name
                )
            },
            mediaServer = configs.MediaUrl ?: ""
        )
    }
}
