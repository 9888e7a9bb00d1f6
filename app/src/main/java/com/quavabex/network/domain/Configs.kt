/*
 * Configuration model: menu lists, the media server and live stream URLs. Menus derives the stream
 * URLs from topMenu entries with a matching page type.
 */
package com.quavabex.network.domain

data class Configs(
    var menus: Menus,
    var mediaServer: String,
    var liveAudio: String = "",
    var liveVideo: String = ""
) {
    data class Menu(
        val title: String,
        var icon: String,
        val style: String,
        val subMenus: List<Menu>?,
        val target: String,
        val url: String,
        val externalUrl: String,
        val pageType: String
    )

    data class Menus(
        var fullMenu: List<Menu>, var mainMenu: List<Menu>, var topMenu: List<Menu>
    ) {

        val audioLiveStream: String
            get() = getStream("audio-stream")

        val videoLiveStream: String
            get() = getStream("live")

        private fun getStream(pageType: String): String {
            // Uses the first matching entry. If none matches, it returns an empty string, never
            // null.
            return topMenu.firstOrNull { it.pageType == pageType }?.url ?: ""
        }
    }

    data class Topic(val id: Int, val code: String?, val name: String?)
}
