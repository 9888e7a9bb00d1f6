/*
 * Holds the app's shared string keys and values: media and placement tags, page identifiers,
 * navigation argument names, API path fragments, intent actions and HTML templates for embedded
 * players. All are compile-time constants in a companion object, so callers read them as
 * Constants.X without ever creating a Constants instance.
 */
package com.quavabex.data.util

class Constants {

    companion object {
        const val video = "video"
        const val audio = "audio"
        const val mediaServer = "media_server"

        const val live = "live"
        const val live_audio = "audio-stream"
        /**
         * Has the same text as live, so a string comparison cannot tell a live video from the
         * generic live tag.
         */
        const val live_video = "live"
        const val playlist = "playlist"
        const val image = "image"

        const val mediaPlacement_main = "main"
        const val mediaPlacement_gallery = "gallery"

        /**
         * Page identifiers sent as strings; favourites uses British spelling, so it must be
         * matched exactly.
         */
        const val page_home = "home-main-topics"
        const val page_for_you = "for-you"
        const val page_favorites = "favourites"
        const val page_authors = "authors"
        const val page_notifications = "notifications"

        /**
         * Names of navigation arguments, so the sender and the receiver of a route must use the
         * same constant.
         */
        const val navArgIsDark = "is_dark"
        const val navArgIsLight = "is_light"
        const val navArgURL = "url"
        const val navArgSubIndex = "sub_index"
        const val navArgDeeplink = "deeplink"
        const val navArgMainIndex = "main_index"
        const val postIdStart = "playlist_start_post_id"

        /**
         * Relative paths joined onto whichever base domain the Retrofit client uses.
         */
        const val configsURL = "/assets"
        const val deeplinkURL = "/deeplink"
        const val postsURL = "/posts"
        const val authorsAPI = "/posts/mb-authors"
        const val searchURL = "/Search"


        const val FINISH_ACTION = "action.FINISH"
        const val SHARE_ACTION = "action.SHARE"
        const val NOTIFICATION_ACTION = "action.NOTIFICATION"
        const val COLOR_ANIMATION_MILLIS = 100
        const val VIDEO_PROGRESS = "y_progress_"

        /**
         * The video source attribute holds exactly the text of M3U8_Video_Url_key, so replacing
         * that key in this string sets which HLS stream video.js loads; the inline script then
         * starts playback at once.
         */
        const val M3U8_Player = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "    <head>\n" +
                "    <meta charset=utf-8 />\n" +
                "      <link href=\"https://unpkg.com/video.js/dist/video-js.css\" rel=\"stylesheet\">\n" +
                "      <script src=\"https://unpkg.com/video.js/dist/video.js\"></script>\n" +
                "      <script src=\"https://unpkg.com/videojs-contrib-hls/dist/videojs-contrib-hls.js\"></script>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "      <video id=\"my_video_1\" class=\"video-js vjs-fluid vjs-default-skin\" controls preload=\"auto\"\n" +
                "      data-setup='{}'>\n" +
                "        <source src=\"m3u8_video_url\" type=\"application/x-mpegURL\">\n" +
                "      </video>\n" +
                "    <script>\n" +
                "    var player = videojs('my_video_1');\n" +
                "    player.play();\n" +
                "    </script>\n" +
                "    </body>\n" +
                "</html>\n"

        const val M3U8_Video_Url_key = "m3u8_video_url"


        /**
         * The iframe src begins with SOUNDCLOUD_Url_key followed by &show_teaser=false, so the URL
         * swapped in for the key must already carry a query string for that suffix to form a valid
         * parameter.
         */
        const val SOUNDCLOUD_PLAYER = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "    <head>\n" +
                "    <meta charset=utf-8 />\n" +
                "    <title>Your title</title>\n" +
                "    </head>\n" +
                "    <body style='margin:0px'>\n" +
                "<iframe width=\"100%\" height=\"166\" scrolling=\"no\" frameborder=\"no\" allow=\"autoplay\"\n" +
                "  src=\"sound_cloud_url&show_teaser=false\">\n" +
                "</iframe>" +
                "    </body>\n" +
                "</html>"
        const val SOUNDCLOUD_Url_key = "sound_cloud_url"

        const val POST_ID = "post_id"
        const val POST_TITLE = "post_title"
        const val POST_SUMMARY = "post_summary"
        const val POST_THUMBNAIL = "thumbnail"
        const val userid = "user_id"

        const val defaultStyle = "LIST"
    }

}
