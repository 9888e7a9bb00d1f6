/*
 * Gson binds the three hyphenated JSON menu keys to these lists, and toMenus converts each list
 * into the domain Menus, keeping the element order.
 */
package com.quavabex.data.remote.dto.menu

import com.google.gson.annotations.SerializedName
import com.quavabex.domain.model.configs.Menus

data class MenusDto (
    @SerializedName("mb-burger-menu")
    val fullMenu: List<MenuDto>,
    @SerializedName("mb-main-menu")
    val mainMenu: List<MenuDto>,
    @SerializedName("mb-top-menu")
    val topMenu: List<MenuDto>
) {
    fun toMenus() = Menus(
        fullMenu.map { it.toMenu() },
        mainMenu.map { it.toMenu() },
        topMenu.map { it.toMenu() }
    )
}
