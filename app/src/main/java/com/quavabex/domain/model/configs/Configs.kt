/*
 * Groups the app's menus, topics and media server address, derives live stream URLs from the top
 * menu, and converts itself to JSON or a ConfigsEntity.
 */
package com.quavabex.domain.model.configs

import com.google.gson.Gson
import com.quavabex.data.local.entity.ConfigsEntity

data class Configs(
    var topMenu: List<NavigationMenuItem>,
    var mainMenu: List<NavigationMenuItem>,
    var burgerMenu: List<NavigationMenuItem>,
    var topics: List<Topic>,
    var mediaServer: String
) {
    /**
     * The first top-menu item with a matching page type wins; no match yields null, which the
     * stream getters turn into an empty string.
     */
    private fun getStream(pageType: String): String? {
        return topMenu.firstOrNull {
            it.pageType == pageType
        }?.url
    }

    val videoLiveStream: String
        get() = getStream("live") ?: ""

    val audioLiveStream: String
        get() = getStream("audio-stream") ?: ""

    override fun toString(): String {
        return Gson().toJson(this, Configs::class.java) ?: ""
    }

    fun toConfigsEntity(): ConfigsEntity {
        return ConfigsEntity(configs = this)
    }
}
