/*
 * Holds string constants for the network layer: relative routes used in the API annotations, keys
 * for post fields, media type and placement names, and settings keys. Because they are const vals,
 * they can be used as annotation arguments.
 */
package com.quavabex.network

class Constants {

    companion object {

        // routes url
        const val CONFIGS_URL = "/assets"
        const val POSTS_URL = "/posts"
        const val AUTHORS_API_URL = "/posts/mb-authors"
        const val SEARCH_URL = "/Search"
        const val DEEP_LINK_URL = "/deeplink"

        // keys
        const val POST_ID = "post_id"
        const val POST_TITLE = "post_title"
        const val POST_SUMMARY = "post_summary"
        const val POST_THUMBNAIL = "thumbnail"
        const val KEY_MEDIA_TYPE_IMAGE = "image"
        const val KEY_MEDIA_TYPE_VIDEO = "video"
        const val KEY_MEDIA_TYPE_AUDIO = "audio"
        const val KEY_MEDIA_TYPE_LIVE = "live"

        const val KEY_MEDIA_PLACEMENT_MAIN = "main"
        const val KEY_MEDIA_PLACEMENT_GALLERY = "gallery"

        const val KEY_USER_ID = "user_id"
        const val KEY_API_DOMAIN = "api_domain"
        /**
         * These two values match the page types that Configs.Menus looks up in topMenu to find the
         * live stream URLs.
         */
        const val KEY_LIVE_VIDEO = "live"
        const val KEY_LIVE_AUDIO = "audio-stream"
    }
}
