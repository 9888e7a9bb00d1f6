package com.obvelin.tv.anlytics

/**
 * Fixed set of button names, written in lowercase so a constant's name can serve directly as a
 * logged string.
 */
enum class ButtonName {
    settings,
    close_audio_bubble,
    live_audio,
    more_page,
    load_more,
    share,
    video,
    gallery,
    back,
    fullscreen,
    search,
    search_go,
    search_voice,
    rating_dismiss,
    rating_confirm,
    rating_never
}
